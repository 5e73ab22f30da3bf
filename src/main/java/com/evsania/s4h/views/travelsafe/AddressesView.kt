/*
 * Shows a searchable list of addresses. Text typed into the search field either runs a place
 * search through the controller or falls back to the stored addresses, which are listed under a
 * "Recent" header row. Every loading path ends in updateState, which swaps the adapter's items and
 * sets the empty-state panel and its text. Taps and removals go back to the controller through the
 * two callbacks given to the adapter, and a left swipe on a stored row removes it through the
 * adapter. All loading runs in one IO-backed scope, and searchJob holds the latest search so that
 * each new keystroke cancels the previous one.
 */
package com.evsania.s4h.views.travelsafe

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrotec.mdtlib.utils.ViewClickHandler
import com.welrotec.mdtlib.views.BasicView
import com.welrotec.mdtlib.views.RestoreStateClosure
import com.welrotec.mdtlib.views.interfaces.HaveDialogsFragment
import com.welrotec.mdtlib.views.interfaces.StatefulView
import com.evsania.s4h.R
import com.evsania.s4h.fingerprint.ConfirmationDialogNew
import com.evsania.s4h.views.dialogs.ContinuationDialog
import com.evsania.s4h.views.travelsafe.persistence.Address
import com.evsania.s4h.views.travelsafe.persistence.AddressDatabase
import com.evsania.s4h.views.travelsafe.persistence.AddressRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AddressesView(controller: AddressesInterface) :
    BasicView<AddressesInterface>(controller, R.layout.view_addresses),
    HaveDialogsFragment,
    ConfirmationDialogNew.ConfirmationListenerNew,
    ContinuationDialog.ContinuationListener,
    StatefulView<RestoreStateClosure<AddressesView>> {

    /**
     * Holds the running place search. It is cancelled and replaced on each non-empty edit, and
     * cancelled when the field becomes empty.
     */
    private var searchJob: Job? = null

    private val searchBar: EditText = view().findViewById(R.id.address_search_bar)
    private val recycler: RecyclerView = view().findViewById(R.id.addresses_recycler)
    private val stateView: View = view().findViewById(R.id.state_view)
    private val stateTitle: TextView = view().findViewById(R.id.state_title)
    private val clearButton: View = view().findViewById(R.id.clear_button)

    /**
     * Assigned in init before setupRecycler runs, because setupRecycler reads both this field and
     * the layout manager.
     */
    private var recyclerAdapter: AddressesAdapter
    private var recyclerLayoutManager: LinearLayoutManager

    /**
     * Coroutines here run on IO by default. Every launch that touches views or the adapter names
     * Dispatchers.Main explicitly.
     */
    private val searchScope = CoroutineScope(Dispatchers.IO + Job())

    init {
        // The first lambda forwards a tapped address to the controller, and the second forwards a
        // removal request.
        recyclerAdapter = AddressesAdapter(
            { address ->
                controller().addressTapped(address)
            },
            { address ->
                controller().removeAddress(address)
            }
        )

        recyclerLayoutManager = LinearLayoutManager(controller().androidContext())
        // The order matters: the adapter and layout manager must exist before setupRecycler, and
        // setupInputListener starts the first load of stored addresses.
        setupRecycler()
        setupInputListener()

        ViewClickHandler.catchClick(view(), R.id.back_button) {
            controller().onBackPressed()
        }

        val itemTouchHelper = ItemTouchHelper(object :
            ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // adapterPosition is the row's index in the adapter at the moment the swipe
                // completes.
                val position = viewHolder.adapterPosition
                recyclerAdapter.removeItem(position)
            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val position = viewHolder.adapterPosition
                // The entry at this position is cast to Address. Returning 0 disables swiping for
                // that row, for example the "Recent" row, which is built with its last argument
                // set to true.
                val address = recyclerAdapter.mDataList[position] as Address
                // Only persisted addresses, never section headers, can be swiped away
                return if (address.isSectionHeader || !address.persisted) {
                    0
                } else {
                    ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT)
                }
            }

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                val itemView = viewHolder.itemView
                // A new drawable and a new Paint are created on every draw frame of the swipe.
                val background = ColorDrawable(Color.RED)
                val paint = Paint().apply {
                    color = Color.WHITE
                    textSize = 40f // Размер текста
                    isAntiAlias = true
                    textAlign = Paint.Align.LEFT
                }

                if (dX < 0) { // Свайп влево
                    // dX is negative while the row moves left, so the red area spans from the
                    // row's right edge back by |dX|. For example, with right = 1080 and dX = -300,
                    // the left bound is 780.
                    background.setBounds(
                        itemView.right + dX.toInt(),
                        itemView.top,
                        itemView.right,
                        itemView.bottom
                    )
                    background.draw(c)

                    val text = "Delete"
                    val textMargin = 50 // Отступ текста от края
                    // ascent is negative and descent is positive, so subtracting half their sum
                    // centres the glyphs vertically. For example, with top 0, height 200, ascent
                    // -37 and descent 10, the result is 100 + 13.5 = 113.5.
                    val textY = itemView.top + (itemView.height / 2) - (paint.descent() + paint.ascent()) / 2
                    // This right-aligns the label so that it ends textMargin pixels before the
                    // row's right edge.
                    val textX = itemView.right - textMargin - paint.measureText(text)

                    c.drawText(text, textX, textY, paint)
                }

                // The super call moves the row itself by dX, which uncovers the red area painted
                // above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }

            // Dragging never starts, because the drag flags are 0 both in the constructor and in
            // getMovementFlags.
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false


        })

        itemTouchHelper.attachToRecyclerView(recycler)
        searchBar.requestFocus()
    }

    private fun setupInputListener() {
        searchScope.launch(Dispatchers.Main) {
            // The list starts with the header row, followed by every stored address from the
            // repository.
            val addresses = listOf(Address("Recent", null, "recent_header", null, null, true)) +
                    AddressRepository.getInstance(AddressDatabase.getDatabase(controller().androidContext()).addressDao())
                        .getAllAddresses()
            updateState(addresses, searchBar.text)
        }

        searchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // True for any non-empty text. It only decides whether the clear button is visible
                // at the end of this method.
                val isState = s.length > 0
                if (s.length > 0) {
                    // Cancelling the previous search also cancels its Main-thread update if that
                    // has not run yet, because the inner launch is a child of this job.
                    searchJob?.cancel()
                    searchJob = searchScope.launch {
                        val combinedList = mutableListOf<Address>()

                        // searchPlaces is called on the IO dispatcher. Each result becomes an
                        // Address with its last two fields null and is not marked as a header.
                        val searchResult = controller().searchPlaces(s.toString()).map {
                            Address(
                                it.name,
                                it.address,
                                it.placeId,
                                null,
                                null
                            )
                        }
                        combinedList.addAll(searchResult)

                        launch(Dispatchers.Main) {
                            // The rows are ordered as search results, then the "Recent" header,
                            // then the stored addresses. For example, 2 places and 3 stored
                            // addresses give 6 rows, with the header at index 2.
                            val recentAddresses = combinedList + listOf(
                                Address("Recent", null, "recent_header", null, null, true)
                            )
                            updateState(
                                recentAddresses + AddressRepository.getInstance(
                                    AddressDatabase.getDatabase(controller().androidContext())
                                        .addressDao()
                                )
                                    .getAllAddresses(),
                                s,
                            )
                        }
                    }
                } else {
                    // When the text is empty, any pending search is dropped and the list resets to
                    // the header plus the stored addresses.
                    searchJob?.cancel()
                    searchScope.launch(Dispatchers.Main) {
                        val addresses = listOf(Address("Recent", null, "recent_header", null, null, true)) +
                                AddressRepository.getInstance(AddressDatabase.getDatabase(controller().androidContext()).addressDao())
                                    .getAllAddresses()
                        updateState(addresses, s)
                    }
                }

                clearButton.visibility = if (isState) View.VISIBLE else View.GONE
            }
        })

        // Setting the text to empty also fires afterTextChanged with empty text, so that branch
        // runs in addition to the reload below.
        clearButton.setOnClickListener {
            searchBar.setText("")
            // The panel and its "none" text are set at once, and updateState later sets both again
            // from the loaded data and the empty search.
            stateView.visibility = View.VISIBLE
            stateTitle.text = view().resources.getString(R.string.addresses_none)

            searchScope.launch(Dispatchers.Main) {
                val addresses = listOf(Address("Recent", null, "recent_header", null, null, true)) +
                        AddressRepository.getInstance(AddressDatabase.getDatabase(controller().androidContext()).addressDao())
                            .getAllAddresses()
                updateState(addresses, Editable.Factory.getInstance().newEditable(""))
            }
        }
    }

    /**
     * Touches views, so it must run on Main, and every caller in this file launches it on
     * Dispatchers.Main. The panel shows only for an empty list, and its text is the hint when the
     * search is empty and "none" otherwise.
     */
    internal fun updateState(
        data: List<Address>,
        search: Editable,
    ) {
        recyclerAdapter.updateItems(data)
        stateView.visibility = if (data.isEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        stateTitle.text =
            if (search.isEmpty()) view().resources.getString(R.string.addresses_hint)
            else view().resources.getString(R.string.addresses_none)
    }

    private fun setupRecycler() {

        recycler.adapter = recyclerAdapter
        recycler.layoutManager = recyclerLayoutManager
    }

    override fun dumpState(): RestoreStateClosure<AddressesView> = dumpState(this)

    override fun recallState(state: RestoreStateClosure<AddressesView>) {
    }

    override fun onContinuationDialog(requestCode: Int) {

    }

    override fun onPinConfirmationSucceed(confirmationIntent: ConfirmationDialogNew.ConfirmationIntent) {
    }

    override fun onPinConfirmationAlert() {

    }

    companion object {

        private fun dumpState(originalView: AddressesView): RestoreStateClosure<AddressesView> =
            RestoreStateClosure<AddressesView> { newView: AddressesView -> }
    }
}
