/*
 * Shows the user's saved reminders from the local database in a list and lets them add, edit and
 * bulk-delete reminders, keeping scheduled notification alarms in step. The fragment binds a
 * ScheduleClient in onStart and unbinds it in onStop, and alarms are set or cancelled only while
 * the bind callback has set serviceBinded. Adding or editing goes through AddReminderDialog, which
 * reports back through onDismiss. Row selections drive a contextual action mode that hides the
 * host toolbar and deletes the selected reminders from the database, the adapter and the alarm
 * schedule.
 */
package com.jaldavel.newsreader.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jaldavel.newsreader.AddReminderDialog;
import com.jaldavel.newsreader.BaseActivity;
import com.jaldavel.newsreader.NewsGoogleReaderApp;
import com.jaldavel.newsreader.R;
import com.jaldavel.newsreader.adapter.AddedReminderAdapter;
import com.jaldavel.newsreader.data.objects.Reminder;
import com.jaldavel.newsreader.data.sql.NGRDataBase;
import com.jaldavel.newsreader.service.ScheduleClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class RemindersFragment extends Fragment implements AddedReminderAdapter.OnItemSelectedListener, View.OnClickListener,
        AddReminderDialog.AddReminderListener, ScheduleClient.ScheduleClientListener, AddedReminderAdapter.OnReminderClickListener {

    private Button mAddReminderButton;
    private ListView mReminderListview;
    /**
     * Last list read from the database; refreshDataFromDb replaces it, and row clicks index into
     * it by adapter position.
     */
    private ArrayList<Reminder> mReminders;
    private AddedReminderAdapter mReminderAdapter;
    private Toolbar toolbar;

    private ActionMode mActionMode;

    private ScheduleClient scheduleClient;

    /**
     * Set only by onScheduleClientBinded and cleared in onStop; guards every alarm call so none is
     * made on an unbound client.
     */
    private boolean serviceBinded;

    public RemindersFragment(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState){
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);
        mReminderListview = view.findViewById(R.id.reminderListView);
        mAddReminderButton = view.findViewById(R.id.reminderAddButton);
        mAddReminderButton.setOnClickListener(this);

        // Sends one screen-view hit per view creation, named by the class's simple name.
        Tracker t = ((NewsGoogleReaderApp) getActivity().getApplication()).getTracker();
        t.setScreenName(getClass().getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mReminderAdapter = new AddedReminderAdapter(getActivity(),0);
        mReminderAdapter.setSelectedListener(this);
        mReminderAdapter.setReminderClickListener(this);
        mReminderListview.setAdapter(mReminderAdapter);
        // mReminders may still be unset on first creation; the refresh on the next line loads it
        // from the database.
        mReminderAdapter.setReminders(mReminders);
        refreshDataFromDb();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is a BaseActivity; the action mode callback hides and restores this
        // toolbar.
        toolbar = ((BaseActivity) getActivity()).getToolbar();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.addmeteo, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new client is made on every start, so the bind callback for this instance must arrive
        // before alarms can be set.
        scheduleClient = new ScheduleClient(getActivity(),this);
        scheduleClient.doBindService();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Unbinds even when the binding was not reported yet, so a pending one is released.
        // Clearing the flag stops alarm calls until the next start binds again.
        if (scheduleClient != null) {
            scheduleClient.doUnbindService();
            serviceBinded = false;
        }
    }
    /**
     * Reloads all reminders and hands the new list to the adapter, so the list and mReminders
     * point at the same data afterwards.
     */
    private void refreshDataFromDb(){
        mReminders = NGRDataBase.sharedInstance(getActivity()).getAllReminders();
        mReminderAdapter.setReminders(mReminders);
        mReminderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelectedListener(int position) {
        // Toggles first, then reads the count, so the action mode reacts to the new state: the
        // first selection starts it titled "1 selected", and clearing the last one finishes it.
        mReminderAdapter.toggleSelection(position);
        // Get number of checked items
        boolean hasCheckedItems = mReminderAdapter.getSelectedCount() > 0;
        // Start ActionMode
        if (hasCheckedItems && mActionMode == null)
            mActionMode= ((AppCompatActivity)getActivity()).startSupportActionMode(new ActionModeCallback());
            // Finish ActionMode
        else if (!hasCheckedItems && mActionMode != null)
            mActionMode.finish();
        // Update ActionMode
        if (mActionMode != null)
            mActionMode.setTitle(String.valueOf(mReminderAdapter
                    .getSelectedCount()) + " selected");
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.reminderAddButton){
            AddReminderDialog addReminderDialog = AddReminderDialog.newInstance(null, AddReminderDialog.ReminderAction.Add);
            addReminderDialog.setListener(this);
            addReminderDialog.show(getChildFragmentManager(),"AddReminderDialog");
        }
    }

    @Override
    public void onDismiss(Reminder reminder,boolean shouldAdd) {
        if(shouldAdd){
            long id = NGRDataBase.sharedInstance(getActivity()).addReminder(reminder);
            refreshDataFromDb();
            reminder.setId(id);
            Tracker t = ((NewsGoogleReaderApp) getActivity().getApplication()).getTracker();

            t.send(new HitBuilders.EventBuilder().setCategory("notif").setAction("init_notif").build());
            // If the service has not bound yet the reminder is saved but no alarm is set for it.
            if(serviceBinded){
                scheduleClient.setAlarmForNotification(reminder);
            }
        }

    }

    @Override
    public void onScheduleClientBinded() {
        this.serviceBinded = true;
    }

    @Override
    public void onReminderClickListener(int position) {
        // Guards against a stale position when the list is shorter than the clicked index or not
        // loaded.
        if(mReminders!=null && mReminders.size() > position){
            AddReminderDialog addReminderDialog = AddReminderDialog.newInstance(mReminders.get(position), AddReminderDialog.ReminderAction.Modify);
            addReminderDialog.setListener(this);
            addReminderDialog.show(getChildFragmentManager(),"AddReminderDialog");
        }
    }

    /**
     * Drives the contextual bar for bulk deletion; the host toolbar is hidden while it is open and
     * shown again after it ends.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.deletemeteo, menu);
            toolbar.setVisibility(View.GONE);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_delete:

                    SparseBooleanArray selectedItems = mReminderAdapter.getSelectedIds();
                    // Walks selected positions from highest to lowest so removing an item does not
                    // shift ones still to be handled; with positions 1 and 3 selected, 3 goes
                    // first and position 1 still names the same reminder.
                    for (int i = (selectedItems.size() - 1); i >= 0; i--) {
                        // Sparse array entries can be present with a false value for deselected
                        // rows; only true entries are deleted.
                        if (selectedItems.valueAt(i)) {
                            Reminder selectedItem = mReminderAdapter.getItem(selectedItems.keyAt(i));
                            NGRDataBase.sharedInstance(getActivity()).deleteReminder(selectedItem);
                            if(serviceBinded){
                                scheduleClient.cancelAlarmForNotification(selectedItem);
                            }
                            Tracker t = ((NewsGoogleReaderApp) getActivity().getApplication()).getTracker();
                            t.send(new HitBuilders.EventBuilder().setCategory("notif").setAction("cancel_notif").build());
                            mReminderAdapter.remove(selectedItem);
                        }
                    }
                    mode.finish(); //Finish action mode
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing selection and the field here lets the next selection start a fresh action
            // mode.
            mReminderAdapter.removeSelection();
            mActionMode = null;

            // Toolbar is restored after a short delay rather than at once; the null check covers a
            // toolbar that was never obtained.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(toolbar == null)
                        return;
                    toolbar.setVisibility(View.VISIBLE);
                }
            }, 325);
        }

    }
}
