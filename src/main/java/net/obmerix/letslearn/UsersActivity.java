/*
 * Manages a list of user names kept in shared preferences as one string joined with "<!>", and
 * lets the user add, delete or pick one. getUserList loads userList, which the ListView adapter
 * shows directly, so each change to it is followed by notifyDataSetChanged. With no names the list
 * holds the single row "No User Found!", which addUser removes, saveUsers stores as an empty
 * string and the item click ignores. Picking a name stores it under a separate key and closes the
 * screen, and both back paths save the list.
 */
package net.obmerix.letslearn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UsersActivity extends Activity implements OnTouchListener, OnClickListener {

    Button btnAdd, btnBack;
    private List<String> userList;
    private ArrayAdapter<String> listAdapter;
    /**
     * Kept so the anonymous listeners below can reach the activity, its list and a dialog context.
     */
    private UsersActivity thisActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_users);
        // userList has to be loaded before initialize, because the adapter is built over this same
        // list object.
        userList = getUserList();
        initialize();
    }

    private void initialize() {
        btnBack = (Button) findViewById(R.id.btnUserBack);
        // Touch listeners rather than click listeners let each button swap its background on press
        // and release; onTouch handles both.
        btnBack.setOnTouchListener(this);

        btnAdd = (Button) findViewById(R.id.btnUserAddNew);
        btnAdd.setOnTouchListener(this);

        ListView listView = (ListView) findViewById(R.id.listViewUser);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, userList);
        listView.setAdapter(listAdapter);
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           final int position, long arg3) {
                // Deleting happens only on Yes; removing the last name puts the placeholder back
                // so the list is never empty, which the get(0) checks in addUser and saveUsers
                // rely on, and the change is saved at once.
                new AlertDialog.Builder(thisActivity)
                        .setTitle("Delete Account")
                        .setMessage("Account will be deleted. Continue?")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        thisActivity.userList.remove(position);
                                        if (thisActivity.userList.isEmpty())
                                            thisActivity.userList
                                                    .add("No User Found!");
                                        listAdapter.notifyDataSetChanged();
                                        saveUsers();
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).show();
                // Returning true consumes the long click so the item click does not also fire.
                return true;
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                // The placeholder row can't be chosen; the list is saved first because this screen
                // closes right after.
                if (!thisActivity.userList.get(position).equals("No User Found!")) {
                    saveUsers();
                    // commit writes synchronously, and the chosen name goes under
                    // "net.obmerix.letslearn.user", apart from the list key.
                    GameMenuActivity.sharedPreferences
                            .edit()
                            .putString("net.obmerix.letslearn.user",
                                    thisActivity.userList.get(position)).commit();
                    thisActivity.finish();
                }


            }

        });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btnUserAddNew) {
            // ACTION_DOWN shows the pressed drawable and ACTION_UP restores the normal one and
            // then acts; returning true claims the gesture so the later ACTION_UP keeps arriving.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btnAdd.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button));
                GameMenuActivity.playSound(this, R.raw.btnclick);
                newAccount();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnAdd.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button1));
            }

        } else if (v.getId() == R.id.btnUserBack) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btnBack.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button));
                // Saved before finish because adding a name only changes memory; the list is
                // stored only on delete, item pick and leaving.
                saveUsers();
                GameMenuActivity.playSound(this, R.raw.btnclick);
                finish();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnBack.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button1));
            }

        }
        return true;
    }

    /**
     * Empty because the buttons are wired to onTouch and no view here registers this listener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * The text is passed to addUser exactly as typed when Ok is pressed; Cancel leaves the list
     * unchanged.
     */
    private void newAccount() {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle("Adding Account")
                .setMessage("Enter your name").setView(input)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString();
                        addUser(value);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                }).show();
    }

    /**
     * The limit of -1 keeps trailing empty pieces, and the isEmpty check then drops them. For
     * example, "a<!>b<!>" gives [a, b]. A value with no names, such as "" or "<!>", yields only
     * the placeholder row.
     */
    private List<String> getUserList() {
        List<String> userList = new ArrayList<String>();
        String data = GameMenuActivity.sharedPreferences.getString("net.obmerix.letslearn.users", "");
        System.out.println("Data : " + data);
        if (!data.isEmpty()) {
            String[] users = data.trim().split("<!>", -1);
            for (int i = 0; i < users.length; i++) {
                if (!users[i].isEmpty())
                    userList.add(users[i]);
            }
        }
        if (userList.isEmpty()) {
            userList.add("No User Found!");
        }
        return userList;
    }

    /**
     * Names compare case-insensitively under Locale.US, so "Ann" is refused with a dialog when
     * "ann" exists. A new name lives only in memory until the next saveUsers call.
     */
    private void addUser(String username) {
        for (int i = 0; i < userList.size(); i++) {
            if (username.toLowerCase(Locale.US).equals(userList.get(i).toLowerCase(Locale.US))) {
                new AlertDialog.Builder(this)
                        .setTitle("Account Exist")
                        .setMessage("The same username exists. Try another.").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }})
                        .show();
                return;
            }
        }

        // When present, the placeholder is alone at index 0, so dropping it there leaves only real
        // names before the new one.
        if (userList.get(0).equals("No User Found!"))
            userList.remove(0);

        userList.add(username);
        listAdapter.notifyDataSetChanged();
    }

    private void saveUsers() {
        // With names [Ann, Bob] the loop builds "Ann<!>Bob<!>", whose trailing separator
        // getUserList skips as an empty piece; a placeholder at index 0 means no names, so an
        // empty string is stored.
        if (!userList.get(0).equals("No User Found!")) {

            String users = "";
            for (int i = 0; i < userList.size(); i++) {
                users = users.concat(userList.get(i).concat("<!>"));
            }
            System.out.println("Saving : " + users);
            GameMenuActivity.sharedPreferences.edit()
                    .putString("net.obmerix.letslearn.users", users).commit();
        } else {
            GameMenuActivity.sharedPreferences.edit()
                    .putString("net.obmerix.letslearn.users", "").commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, but the save below still runs within this
        // same call.
        super.onBackPressed();
        saveUsers();
    }

}
