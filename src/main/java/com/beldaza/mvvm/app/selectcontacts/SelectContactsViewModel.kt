/*
 * Drives a contact picker screen. It loads contacts once read-contacts permission is known to be
 * granted, exposes the list and button state through LiveData, tracks which contacts are selected,
 * and reports results or closing to a SelectContactsListener. The host must report the permission
 * state before onViewFullyCreated, because loadContacts does nothing while the flag is false.
 * Selection lives on the present model items themselves, and selectedCount mirrors it to decide
 * the confirm button's visibility.
 */
package com.beldaza.mvvm.app.selectcontacts

import android.app.Application
import android.content.pm.PackageManager
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.beldaza.mvvm.Mapper

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SelectContactsViewModel(application: Application) : AndroidViewModel(application) {

    private val _readContactsPermissionRequestLiveData = MutableLiveData<Boolean>()
    val readContactsPermissionRequestLiveData: LiveData<Boolean>
        get() = _readContactsPermissionRequestLiveData

    private val _selectButtonVisibilityLiveData = MutableLiveData<Int>()
    val selectButtonVisibilityLiveData: LiveData<Int>
        get() = _selectButtonVisibilityLiveData

    private val _contactsLiveData = MutableLiveData<SelectContactsPresentModel>()
    val contactsLiveData: LiveData<SelectContactsPresentModel>
        get() = _contactsLiveData

    /**
     * Emits the id of a contact whose selection flipped, so the view can redraw only that item.
     */
    private val _itemChangedEventLiveData = MutableLiveData<Long>()
    val itemChangedEventLiveData: LiveData<Long>
        get() = _itemChangedEventLiveData

    private val compositeDisposable = CompositeDisposable()
    private val uiScheduler: Scheduler =
        AndroidSchedulers.mainThread()
    private val ioScheduler: Scheduler =
        Schedulers.io()

    private val selectContactsInteractor: SelectContactsInteractor =
        SelectContactsInteractorFactory.create()

    private val mapperFromBusinessToPresent: Mapper<SelectContactsContactsListBusinessModel, SelectContactsPresentModel> =
        SelectContactsMapperFromBusinessToPresent()

    private var isReadContactsPermissionGranted = false
    private var selectedCount = 0
    /**
     * Holds the last loaded list, and clicks change its items in place, so the list already posted
     * to contactsLiveData sees the same changes.
     */
    private var presentData: SelectContactsPresentModel? = null

    var selectContactsListener: SelectContactsListener? = null

    fun readContactsPermissionGranted() {
        isReadContactsPermissionGranted = true
    }

    fun readContactsPermissionNotGranted() {
        isReadContactsPermissionGranted = false
        _readContactsPermissionRequestLiveData.value = true
    }

    fun requestPermissionsResult(grantResults: IntArray) {
        // Only index 0 is checked, so a single permission must have been requested. An empty array,
        // from an interrupted request, counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            isReadContactsPermissionGranted = true
            loadContacts()
        } else {
            selectContactsListener?.onReadContactsPermissionDenied()
        }
    }

    fun onViewFullyCreated() {
        changeConfirmButtonVisibility()
        loadContacts()
    }

    fun onCloseClicked() {
        selectContactsListener?.onClose()
    }

    /**
     * An unknown id, or a click before any data has loaded, is ignored. For example, selecting two
     * contacts and then deselecting one leaves selectedCount at 1, so the button stays visible.
     */
    fun onContactClicked(id: Long) {
        val model = presentData?.list?.firstOrNull {
            it.id == id
        }
        if (model != null) {
            if (model.isSelected) {
                selectedCount--
                model.isSelected = false
            } else {
                selectedCount++
                model.isSelected = true
            }
            changeConfirmButtonVisibility()
            _itemChangedEventLiveData.value = id
        }
    }

    /**
     * Only selected contacts with a non-empty phone number are sent, so three selected contacts
     * where one has no mobile give a list of two.
     */
    fun onConfirmButtonClicked() {
        presentData?.let { sourceModel ->
            val list = mutableListOf<SelectContactsResultPresentModel>()
            sourceModel.list.forEach {
                if (it.isSelected && it.phoneNumber.isNotEmpty()) {
                    list.add(
                        SelectContactsResultPresentModel(
                            phoneNumber = it.phoneNumber
                        )
                    )
                }
            }
            selectContactsListener?.onResult(SelectContactsResultListPresentModel(list))
        }
    }

    private fun loadContacts() {
        if (isReadContactsPermissionGranted) {
            val contentResolver = getApplication<Application>().contentResolver
            // subscribeOn puts the query and the mapping on the io scheduler, and observeOn
            // delivers the result on the main thread, where LiveData.value may be set.
            compositeDisposable.add(selectContactsInteractor.getContacts(contentResolver = contentResolver)
                .map {
                    mapperFromBusinessToPresent.map(it)
                }
                .observeOn(uiScheduler)
                .subscribeOn(ioScheduler)
                .subscribe({
                    presentData = it
                    // The new list has nothing selected yet
                    selectedCount = 0
                    changeConfirmButtonVisibility()
                    // A null or empty list closes the screen instead of showing an empty picker.
                    if (!it.list.isNullOrEmpty()) {
                        _contactsLiveData.value = it
                    } else {
                        selectContactsListener?.onClose()
                    }
                }, {
                    // Any error, including a failed query, also closes the screen.
                    selectContactsListener?.onClose()
                })
            )
        }
    }

    private fun changeConfirmButtonVisibility() {
        val value = if (selectedCount == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The value is written only on the first call or when it changes, so observers are not
        // notified again for the same visibility.
        if (_selectButtonVisibilityLiveData.value == null ||
            _selectButtonVisibilityLiveData.value != value) {
            _selectButtonVisibilityLiveData.value = value
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing pending loads keeps late results from touching LiveData or the listener.
        this.compositeDisposable.dispose()
    }
}
