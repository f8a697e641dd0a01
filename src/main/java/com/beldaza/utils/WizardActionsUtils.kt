/*
 * Splits "id:action;id:action" strings into WizardAction pairs, cutting each entry at its first
 * ':' only, and maps a pair to an event code.
 */
package com.beldaza.utils

private const val WIZARDS_SEPARATOR = ";"
private const val WIZARD_INTERNAL_SEPARATOR = ":"

/**
 * Example: "Contacts:Send;Help" yields (Contacts, Send) and (Help, "").
 */
fun parseWizardAction(from: String): List<WizardAction> =
    from.split(WIZARDS_SEPARATOR).map { it.split(WIZARD_INTERNAL_SEPARATOR, limit = 2).let { partition -> WizardAction(partition[0], partition.getOrElse(1) { "" }) } }

/**
 * Only Contacts with Send gives "z"; everything else gives "y".
 */
fun findWizardActionUiEvent(wizardAction: WizardAction): String =
    when (wizardAction.identifier) {
        "Contacts" -> handleWizardContacts(wizardAction.action)
        else -> "y"
    }

private fun handleWizardContacts(action: String): String =
    when (action) {
        "Send" -> "z"
        else -> "y"
    }
