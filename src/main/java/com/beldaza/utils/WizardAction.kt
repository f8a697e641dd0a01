/*
 * Holds one identifier and action pair parsed from a wizard string.
 */
package com.beldaza.utils

data class WizardAction(val identifier: String, val action: String)
