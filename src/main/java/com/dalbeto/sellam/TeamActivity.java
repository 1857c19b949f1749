/*
 * Lists the teams linked to the signed-in member, and opens a team's members when a row is tapped.
 * onCreate and onResume both call getDataMessage, which starts GetMessageList when online. The
 * task posts the member id and parses the team array into its own loaded list. onPostExecute then
 * copies that list into TeamList on the main thread and either binds MessageListAdapter or shows a
 * placeholder. The click listener and the adapter both index TeamList, so tap positions match the
 * rows shown.
 */
package com.dalbeto.sellam;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class TeamActivity extends BaseActivity {

    /**
     * Set in onCreate before the first fetch and sent as user_id.
     */
    public static int memId;

    /**
     * Scratch fields that the background parse overwrites for each team before it builds a Team
     * from them.
     */
    int id;
    int place_id;
    int status;
    String team_name;
    String date_modified;

    private TextView Display;
    private ListView gvList;
    private ArrayAdapter<Team> vAdapter;

    /**
     * Written both by the click listener and by getView, so it holds whichever team was last
     * tapped or drawn.
     */
    private Team CurrentList;

    /**
     * Reset to 0 at the start of each parse and set to 1 by any team found; onPostExecute chooses
     * list or placeholder on it.
     */
    private int lCount;

    private List<Team> TeamList = new ArrayList<>();

    JSONParser jsonParser = new JSONParser();

    private static final String TAG_ID = "id";
    private static final String TAG_USER_ID = "user_id";

    private static final String TAG_TEAM = "team";

    private static final String TAG_PLACE_ID = "place_id";

    private static final String TAG_TEAM_NAME = "team_name";

    private static final String TAG_PLACE_NAME = "place_name";

    private static final String TAG_TEAM_USER_COUNT = "team_user_count";

    private static final String TAG_CODE = "code";
    private static final String TAG_STATUS = "status";
    private static final String TAG_MESSAGE = "message";

    private int code;

    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Display = findViewById(R.id.Info);
        Display.setVisibility(View.GONE);
        gvList = findViewById(R.id.MessageList);
        memId = getPreferencesMemId();

        // onResume also runs right after onCreate, so a fresh start sends two fetches; each one
        // replaces TeamList when it ends.
        getDataMessage();

        ListClick();
    }

    private void getDataMessage() {
        if (isOnline()) {
            new GetMessageList().execute();
        } else {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    private void ListClick() {
        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes TeamList, which matches the adapter because the adapter is
                // backed by that same list.
                CurrentList = TeamList.get(position);

                int team_id = CurrentList.getId();

                Intent vid = new Intent(TeamActivity.this, TeamUserActivity.class);
                // TeamUserActivity receives the team id as the "team_id" int extra.
                vid.putExtra("team_id", team_id);
                startActivity(vid);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so changes made elsewhere show up when the user
        // comes back.
        getDataMessage();
    }

    public class GetMessageList extends AsyncTask<String, String, String> {
        // filled in the background, handed to the list that the adapter shows in onPostExecute
        private final List<Team> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                List<NameValuePair> param = new ArrayList<>(1);
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));

                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker-host.example/tracker/admin/team/getteam.php",
                        "POST", param);

                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                // Cleared before parsing, so a non-200 reply or an empty array leaves it at 0 and
                // leads to the placeholder.
                lCount = 0;
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_TEAM);
                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            id = jsonUser.getInt(TAG_ID);
                            place_id = jsonUser.getInt(TAG_PLACE_ID);
                            team_name = jsonUser.getString(TAG_TEAM_NAME);
                            // The place name goes into the date_modified slot of Team, and the
                            // user count into its status slot; the adapter prints them as place
                            // name and users.
                            date_modified = jsonUser.getString(TAG_PLACE_NAME);
                            status = jsonUser.getInt(TAG_TEAM_USER_COUNT);
                            lCount =1;
                            loaded.add(new Team(id, place_id, status, team_name, date_modified));
                        }
                    } else {
                        lCount = 0;
                    }
                    return message;
                }
                return message;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (file_url != null) {
                // TeamList is replaced only on the main thread and only after a parse that
                // succeeds; a failed parse leaves the previous teams on screen.
                TeamList.clear();
                TeamList.addAll(loaded);
                // Refreshes an adapter already bound from an earlier load, before the lines below
                // may replace it.
                if (vAdapter != null) vAdapter.notifyDataSetChanged();
                if (lCount == 1) {
                    // INVISIBLE hides the text but keeps its space in the layout.
                    Display.setVisibility(View.INVISIBLE);
                    populateMessageList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(TeamActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        private void populateMessageList() {
            // A fresh adapter is bound after every load that has items, and it is kept in vAdapter
            // for the next refresh.
            vAdapter = new MessageListAdapter();
            gvList.setAdapter(vAdapter);
        }

        private class MessageListAdapter extends ArrayAdapter<Team> {
            private MessageListAdapter() {
                super(TeamActivity.this, R.layout.message_single_list, TeamList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.message_single_list, parent, false);
                }
                CurrentList = TeamList.get(position);

                TextView MessageId = ReferralView.findViewById(R.id.MessageId);
                MessageId.setText("Team Id : "+ CurrentList.getId());

                TextView MessageDate = ReferralView.findViewById(R.id.MessageDate);
                // Date and time are blanked on each bind so a recycled row shows no leftover text.
                MessageDate.setText("");

                TextView MessageTime = ReferralView.findViewById(R.id.MessageTime);
                MessageTime.setText("");

                TextView AreaName = ReferralView.findViewById(R.id.AreaName);
                // With a place name of Central and a team name of North, the row reads "Place Name
                // : Central" on one line and "Team Name : North" on the next.
                AreaName.setText("Place Name : "+CurrentList.getDate_modified()+"\nTeam Name : "+ CurrentList.getTeam_name());

                TextView TotalSaleAmount = ReferralView.findViewById(R.id.TotalSaleAmount);
                TotalSaleAmount.setText("Users : "+ CurrentList.getStatus());

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }
        }
    }
}
