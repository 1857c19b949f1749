/*
 * Shows the members of one team, chosen by the launching intent's team_id, and lets the user open
 * a member's morning or evening daily reports. onCreate reads the team id and the member id from
 * preferences, and getDataMessage then starts GetMessageList. That task posts both ids to the
 * team-user endpoint off the UI thread and parses the returned rows into Team objects.
 * onPostExecute copies those rows into TeamList, the list the adapter draws from, and onResume
 * repeats the load whenever the screen returns. Tapping a row opens a dialog whose two buttons
 * start the evening or morning report screen for that row's user id.
 */
package com.dalbeto.sellam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * isOnline and getPreferencesMemId, used below, come from BaseActivity.
 */
public class TeamUserActivity extends BaseActivity {

    JSONParser jsonParser = new JSONParser();
    private ListView gvList;
    /**
     * Static, so every instance shares the value last written in onCreate; doInBackground reads it
     * when it builds the request.
     */
    public static int memId;
    private ArrayAdapter<Team> vAdapter;
    private int code;
    private String message;
    /**
     * Scratch values written by doInBackground on the background thread, once per parsed row,
     * before each row is wrapped in a Team.
     */
    int place_id, status, team_id, id;
    public String team_name, date_modified, roleName;
    public int userId;
    /**
     * Set to 1 once at least one row has been parsed and to 0 otherwise; onPostExecute uses it to
     * choose between drawing the list and showing the placeholder text.
     */
    private int lCount ;
    private Team CurrentList;
    /**
     * The adapter is built over this exact list, and loads only clear and refill it rather than
     * reassign it, so the adapter and the click handler always see the same rows.
     */
    private List<Team> TeamList = new ArrayList<Team>() ;
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_TEAM_USER = "teamuser";
    private static final String TAG_PLACE_ID = "user_id";
    private static final String TAG_NAME = "name" ;
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_ROLE_ID = "role_id";
    private static final String TAG_TEAM_ID = "team_id" ;
    private static final String TAG_DATE_MODIFIED = "date_modified" ;
    private TextView Display;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Kept hidden until a load finishes and decides whether the placeholder is needed.
        Display = (TextView) findViewById(R.id.Info);
        Display.setVisibility(View.GONE);
        gvList = (ListView) findViewById(R.id.MessageList);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; getInt returns 0 if team_id is absent from them.
        team_id = extras.getInt("team_id");
        memId = getPreferencesMemId();

        getDataMessage();
        // The item click listener is registered once here; later reloads only change the list
        // contents.
        ListClick();

    }
    private void getDataMessage() {
        // When offline, only a toast appears and the list keeps whatever it last showed.
        if (isOnline()) {
            new GetMessageList().execute();
        } else {
            Toast.makeText(TeamUserActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }
    private void ListClick() {
        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because the adapter wraps TeamList itself, the clicked position indexes the same
                // row that was drawn there.
                CurrentList = TeamList.get(position);
                userId = CurrentList.getPlace_id();

                AlertDialog.Builder builder = new AlertDialog.Builder(TeamUserActivity.this);
                // Because the dialog is not cancelable, back and outside taps do nothing, so it
                // closes only through one of its two buttons.
                builder.setMessage("Get Daily Reports")
                        .setCancelable(false)
                        .setPositiveButton("Evening", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent vid = new Intent(TeamUserActivity.this, TeamEveningListActivity.class);
                                // Both report screens receive the chosen member's id under the key
                                // user_id.
                                vid.putExtra("user_id", userId);
                                startActivity(vid);
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Morning", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent vid = new Intent(TeamUserActivity.this, TeamMorningListActivity.class);
                                vid.putExtra("user_id", userId);
                                startActivity(vid);
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    public class GetMessageList extends AsyncTask<String,String,String>
    {
        // filled in the background, handed to the list that the adapter shows in onPostExecute
        private final List<Team> loaded = new ArrayList<Team>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                // memId, set in onCreate, is sent as the viewing member's user_id, while team_id
                // selects the team.
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));
                param.add(new BasicNameValuePair(TAG_TEAM_ID, Integer.toString(team_id)));
                // The response must hold a status object with code and message; its rows are read
                // only when the code is 200.
                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker.example/tracker/admin/teamuser/getteamuser.php", "POST", param);
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // lCount is reset before the status code is checked, and a failed response hands
                // over no rows.
                lCount = 0;

                // A non-200 code still returns the non-null message, so onPostExecute clears the
                // list and, with lCount at 0, shows the placeholder.
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_TEAM_USER);
                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            // TAG_TEAM_ID is both the request parameter and the row key "team_id".
                            id = jsonUser.getInt(TAG_TEAM_ID);
                            place_id = jsonUser.getInt(TAG_USER_ID);
                            team_name = jsonUser.getString(TAG_NAME);
                            date_modified = jsonUser.getString(TAG_DATE_MODIFIED);
                            status = jsonUser.getInt(TAG_ROLE_ID);
                            // This is set on every row but only its final state matters. For
                            // example, three rows leave lCount at 1 and loaded holding three
                            // Teams, while an empty array leaves lCount at 0 and loaded empty.
                            lCount = 1;
                            loaded.add(new Team(id, place_id, status, team_name, date_modified));
                        }
                    } else {
                        lCount = 0;
                    }
                    return message;
                } else {
                    return message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Null is reached only after a JSONException, and it is the signal onPostExecute uses
            // to keep the old rows and show the network toast.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // On a parse failure the previous list stays visible and the network message shows.
            if (file_url != null) {
                // Rows are replaced wholesale, so a reload never appends duplicates of the
                // previous load.
                TeamList.clear();
                TeamList.addAll(loaded);
                // The existing adapter is refreshed first; on the success path populateMessageList
                // then replaces it anyway.
                if (vAdapter != null) vAdapter.notifyDataSetChanged();
                if (lCount == 1) {
                    Display.setVisibility(View.INVISIBLE);
                    // A new adapter is built after every load that returns rows, and the ListView
                    // is pointed at it.
                    populateMessageList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(TeamUserActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        private void populateMessageList() {
            vAdapter = new MessageListAdapter();
            gvList.setAdapter(vAdapter);

        }
        private class MessageListAdapter extends ArrayAdapter<Team> {
            private MessageListAdapter() {
                // The adapter's backing list is TeamList, not a copy, so notifyDataSetChanged
                // reflects in-place changes.
                super(TeamUserActivity.this, R.layout.message_single_list, TeamList);
            }
            @Override
            public View getView(int position, View ReferralView, ViewGroup parent) {
                // Recycled rows are reused, and every text field is rewritten below so no stale
                // values remain from the row's previous use.
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.message_single_list, parent, false);
                }
                // CurrentList ends up holding the last row drawn; the click handler overwrites it
                // before reading it.
                CurrentList = TeamList.get(position);
                TextView MessageId = (TextView) ReferralView.findViewById(R.id.MessageId);
                MessageId.setText("User  Id : " + CurrentList.getPlace_id());

                TextView MessageDate = (TextView) ReferralView.findViewById(R.id.MessageDate);
                MessageDate.setText("");

                TextView MessageTime = (TextView) ReferralView.findViewById(R.id.MessageTime);
                MessageTime.setText("");

                TextView AreaName = (TextView) ReferralView.findViewById(R.id.AreaName);
                // The status value comes from the row's role_id. Only 0 to 10 are mapped, so any
                // other value leaves roleName as set for the previously drawn row.
                switch(CurrentList.getStatus()) {

                    case 0:
                                roleName = "User" ;
                                break;
                    case 1:
                                roleName = "Executive";
                                break;
                    case 2:
                                roleName = "Super Market";
                                break;
                    case 3:
                                roleName = "Distributor";
                                break;
                    case 4:
                                roleName = "Stockiest";
                                break;
                    case 5:
                                roleName = "Super Stockiest";
                                break;
                    case 6:
                                roleName = "Sales Representative";
                                break;
                    case 7:
                                roleName = "Sales Officer";
                                break;
                    case 8:
                                roleName = "Area Sales Manager";
                                break;
                   case 9:
                                roleName = "Marketing Manager";
                                break;
                   case 10:
                                roleName = "Administrator";
                                break;
                }
                AreaName.setText("User Name : " + CurrentList.getTeam_name() + "\nRole : " +roleName);

                TextView TotalSaleAmount = (TextView) ReferralView.findViewById(R.id.TotalSaleAmount);
                TotalSaleAmount.setText("");
                // The 500 ms slide-in is started on every getView call, which includes rows
                // recycled while scrolling.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again each time the activity resumes, for example after coming back
        // from a report screen.
        getDataMessage();
    }


}
