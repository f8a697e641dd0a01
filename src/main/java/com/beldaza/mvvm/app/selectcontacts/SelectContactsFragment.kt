/*
 * Hosts the contact-selection screen and hands user actions and permission state to
 * SelectContactsViewModel. In onAttach it gets the view model and moves any pending listener into
 * it. onViewCreated then binds the close button, select button and list, subscribes to the view
 * model's LiveData, and reports whether READ_CONTACTS is already granted. After that it tells the
 * view model the view is ready. Views must be bound before observing, because the observers write
 * to the lateinit selectButton and recyclerAdapter. Permission requests go out only when the view
 * model emits true, and their results are passed back to it.
 */
package com.beldaza.mvvm.app.selectcontacts

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldaza.R

class SelectContactsFragment : Fragment() {

    companion object {
        /**
         * Passed to requestPermissions and matched in onRequestPermissionsResult, so only the
         * result of this request reaches the view model.
         */
        const val REQUEST_CODE_PERMISSION_READ_CONTACTS = 1
    }

    private lateinit var viewModel: SelectContactsViewModel
    /**
     * Only read in onAttach, so a value assigned after the fragment is attached is never
     * forwarded.
     */
    var selectContactsListener: SelectContactsListener? = null
    private lateinit var closeButton: View
    private lateinit var selectButton: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerAdapter: SelectContactsRecyclerAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(SelectContactsViewModel::class.java)
        // A listener set before attaching is handed over to the view model
        selectContactsListener?.let {
            viewModel.selectContactsListener = it
            // Cleared so that afterwards only the view model keeps the listener.
            selectContactsListener = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_contacts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        observeLiveData()
        // Runs after the observers are registered, so a permission request the view model emits in
        // response is picked up.
        checkPermissions()
        // Called last, once the views, observers and permission state are all in place.
        viewModel.onViewFullyCreated()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_PERMISSION_READ_CONTACTS -> {
                // grantResults is forwarded unchanged; results for any other request code are
                // ignored.
                viewModel.requestPermissionsResult(grantResults)
            }
        }
    }

    private fun checkPermissions() {
        // context!! throws if the fragment is detached, but this runs from onViewCreated while it
        // is attached.
        val checkPermissionResult =
            ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_CONTACTS)
        if (checkPermissionResult == PackageManager.PERMISSION_GRANTED) {
            viewModel.readContactsPermissionGranted()
        } else {
            viewModel.readContactsPermissionNotGranted()
        }
    }

    private fun observeLiveData() {
        viewModel.readContactsPermissionRequestLiveData.observe(viewLifecycleOwner, Observer {
            // Only a true value triggers the system dialog; false is ignored.
            if (it) {
                val permissionsToRequest = arrayOf(Manifest.permission.READ_CONTACTS)
                requestPermissions(permissionsToRequest, REQUEST_CODE_PERMISSION_READ_CONTACTS)
            }
        })

        // The emitted Int is applied directly as View visibility, e.g. View.GONE hides the confirm
        // button.
        viewModel.selectButtonVisibilityLiveData.observe(viewLifecycleOwner, Observer { visibility ->
            selectButton.visibility = visibility
        })

        // Each emission replaces the adapter's whole list instead of merging into it.
        viewModel.contactsLiveData.observe(viewLifecycleOwner, Observer { model ->
            recyclerAdapter.data = model.list
        })

        viewModel.itemChangedEventLiveData.observe(viewLifecycleOwner, Observer {
            recyclerAdapter.itemChanged(it)
        })
    }

    private fun initViews(view: View) {
        closeButton = view.findViewById(R.id.iv_f_select_contacts_close)
        closeButton.setOnClickListener {
            viewModel.onCloseClicked()
        }

        selectButton = view.findViewById(R.id.tv_f_select_contacts_confirm)
        selectButton.setOnClickListener {
            viewModel.onConfirmButtonClicked()
        }
        recyclerView = view.findViewById(R.id.rv_f_select_contacts_list)
        // Vertical and not reversed, so contacts are shown top to bottom in list order.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerAdapter = SelectContactsRecyclerAdapter()
        // A bound method reference, so item clicks go straight to the view model.
        recyclerAdapter.itemClickListener = viewModel::onContactClicked
        recyclerView.adapter = recyclerAdapter
    }
}
