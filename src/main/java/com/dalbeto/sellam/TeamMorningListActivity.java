/*
 * Fetches a user's morning reports from a server into a list, and from a tapped row opens either
 * the report detail screen or a map view of that row's location. onCreate reads the user id from
 * the launching intent, then getData starts a FeedbackList background task when online, and
 * onResume starts another on each return to the screen. The task posts the user id, turns each
 * entry of the reply's attendance array into a Support, and onPostExecute on the main thread swaps
 * those into FeedbackList, which the adapter reads directly. The tap handler stores the row's
 * location and id in fields that the dialog's button callbacks read later.
 */
package com.dalbeto.sellam;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamMorningListActivity extends BaseActivity implements AppConstant {

    public static int memId;
    public int code;

    public String message;

    private ProgressBar progressBar;
    private ListView list;
    JSONParser jsonParser = new JSONParser();

    private Support CurrentList;

    private List<Support> FeedbackList = new ArrayList<Support>();

    /**
     * Set on each row tap and read later by the dialog buttons: place is the row's location text,
     * report is its id.
     */
    public String place;
    public int report;

    /**
     * Keys of the server's JSON reply: status holds code and message, and attendance holds the row
     * array.
     */
    private static final String TAG_STATUS = "status";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_CODE = "code";

    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_ATTENDANCE_ID = "id";
    private static final String TAG_AREA_NAME = "area_name";
    private static final String TAG_STOCKIST_NAME = "stockist_name";
    private static final String TAG_ATTENDANCE_DATE = "attendance_date";
    private static final String TAG_ATTENDANCE_STATUS = "attendance_status";
    private static final String TAG_LOCATION = "location";
    private static final String TAG_ATTENDANCE = "attendance";

    /**
     * Scratch fields the background task overwrites for each parsed row before building its
     * Support, so they keep the last row's values.
     */
    public int id, feedback_status;
    public String feedback_title, feedback_message, date_create, comments;

    public TextView Display;
    /**
     * Used as a flag, not a count: 1 when the last load found at least one row, otherwise 0.
     */
    public int lCount;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_list);
        // Turns on the platform's default StrictMode thread and VM checks for this process, which
        // report things such as disk or network work on the main thread.
        StrictMode.enableDefaults();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        memId = getPreferencesMemId();
        // The launching intent must carry an int user_id; it is posted to the server and passed on
        // to the report screen.
        user_id = getIntent().getExtras().getInt("user_id");
        list = (ListView) findViewById(R.id.FeedbackList);

        progressBar = (ProgressBar) findViewById(R.id.loading_bar);
        progressBar.setVisibility(View.VISIBLE);

        Display = (TextView) findViewById(R.id.Info);
        Display.setVisibility(View.GONE);

        getData();
        ListClick();
    }

    private void getData() {
        if (isOnline()) {
            // Each call creates a new task, because an AsyncTask instance can execute only once,
            // so each load also starts with an empty loaded list.
            new FeedbackList().execute();

        } else {
            // Offline, the loading bar is hidden and any rows already shown stay in place.
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);

        }
    }

    private void ListClick() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes FeedbackList directly, which matches the rows shown because the
                // adapter is backed by that same list.
                CurrentList = FeedbackList.get(position);
                place = CurrentList.getComments();
                report = CurrentList.getId();


                AlertDialog.Builder builder = new AlertDialog.Builder(TeamMorningListActivity.this);
                // With setCancelable(false), back and outside touches do not close the dialog, so
                // it closes only through one of its two buttons.
                builder.setMessage("Approved By / Tracking Location")
                        .setCancelable(false)
                        .setPositiveButton("Morning Report", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // The id parameter here is the pressed button, not a report; the
                                // report id comes from the report field set when the row was
                                // tapped.
                                Intent vid = new Intent(TeamMorningListActivity.this, TeamMorningReportActivity.class);
                                vid.putExtra("user_id", user_id);
                                vid.putExtra("id", report);
                                startActivity(vid);

                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Google Map View", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The row's location text is appended as is to the GOOGLE_MAP
                                // prefix and opened with ACTION_VIEW, so whichever app handles
                                // that URI shows it.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_MAP + place));

                                startActivity(browserIntent);
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, for example after the report screen or map view
        // closes; on first start it runs right after onCreate, which has already begun a load.
        getData();
    }

    private class FeedbackList extends AsyncTask<String, String, String> {
        // filled in the background, handed to the list that the adapter shows in onPostExecute
        private final List<Support> loaded = new ArrayList<Support>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the bar again for reloads started from onResume, not only on the first load.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                // user_id is the only POST parameter, and the reply must be a JSON object with a
                // status object holding code and message.
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(user_id)));
                JSONObject json = jsonParser.makeHttpRequest("https://www.fieldtracker.example/tracker/admin/morning/getmorningreport.php", "POST", param);
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                // code and message are written into activity fields from the background thread.
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // Only code 200 collects rows. Any other code returns the message with no rows and
                // lCount 0, so the placeholder shows instead of an earlier load's rows.
                lCount = 0;
                if (code == 200) {
                    // getJSONArray throws when attendance is missing, which sends the load to the
                    // catch block and ends it as a failure that returns null.
                    JSONArray jsonarray = json.getJSONArray(TAG_ATTENDANCE);
                    if (jsonarray != null) {
                        // An empty array, for example "attendance": [], gives the placeholder text.
                        lCount = jsonarray.length() > 0 ? 1 : 0;
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            // getInt and getString throw on a missing key. One incomplete entry
                            // aborts the whole load and returns null, leaving the list as it was.
                            id = jsonUser.getInt(TAG_ATTENDANCE_ID);
                            feedback_title = jsonUser.getString(TAG_AREA_NAME);
                            feedback_message = jsonUser.getString(TAG_STOCKIST_NAME);
                            date_create = jsonUser.getString(TAG_ATTENDANCE_DATE);
                            comments = jsonUser.getString(TAG_LOCATION);
                            feedback_status = jsonUser.getInt(TAG_ATTENDANCE_STATUS);
                            // Support takes the status before the texts; the adapter reads area
                            // name through getFeedback_title, stockist name through
                            // getFeedback_message and location through getComments. Three entries,
                            // for example, give three rows and lCount 1.
                            loaded.add(new Support(id, feedback_status, feedback_title, feedback_message, date_create, comments));
                        }
                    } else {
                        lCount = 0;
                    }
                    return message;
                }
                return message;
            } catch (JSONException e) {
                // Any JSON failure falls through to return null, which onPostExecute reports as a
                // network problem.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            // file_url holds the status message. A null value leaves the list as it was and shows
            // the network message.
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                // Clearing and refilling in place keeps the same list object that an existing
                // adapter is backed by, so notifyDataSetChanged is enough to redraw it.
                FeedbackList.clear();
                FeedbackList.addAll(loaded);
                if (list.getAdapter() != null) ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
                if (lCount == 1) {
                    // Sets a new adapter each time rows arrive, always over the same FeedbackList.
                    populateFeedbackList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(TeamMorningListActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        private void populateFeedbackList() {
            ArrayAdapter<Support> adapter = new FeedbackListAdapter();
            list.setAdapter(adapter);
        }

        private class FeedbackListAdapter extends ArrayAdapter<Support> {
            public FeedbackListAdapter() {
                // The adapter is backed by FeedbackList itself, which changes only on the main
                // thread, in onPostExecute.
                super(TeamMorningListActivity.this, R.layout.support_single_list, FeedbackList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View ReferralView = convertView;
                // A recycled row view is reused and only inflated when none is given, so every
                // field below must be set or hidden explicitly.
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.support_single_list, parent, false);
                }

                Support CurrentReferral = FeedbackList.get(position);

                TextView RefId = (TextView) ReferralView.findViewById(R.id.TicketNo);
                RefId.setText("MR No : " + CurrentReferral.getId());

                TextView sTicket = (TextView) ReferralView.findViewById(R.id.TicketDate);
                sTicket.setText(CurrentReferral.getDate_create());

                TextView TicketTitle = (TextView) ReferralView.findViewById(R.id.TicketTitle);
                // An empty area name, stockist name or location hides that line instead of showing
                // an empty label.
                if (!CurrentReferral.getFeedback_title().isEmpty()) {
                    TicketTitle.setVisibility(View.VISIBLE);
                    TicketTitle.setText("Area Name : " + CurrentReferral.getFeedback_title().trim());
                } else {
                    TicketTitle.setVisibility(View.GONE);
                }

                TextView supportComments = (TextView) ReferralView.findViewById(R.id.TicketComments);
                if (!CurrentReferral.getFeedback_message().isEmpty()) {
                    supportComments.setVisibility(View.VISIBLE);
                    supportComments.setText("Stockist Name : " + CurrentReferral.getFeedback_message().trim());
                } else {
                    supportComments.setVisibility(View.GONE);
                }

                TextView ResolvedComments = (TextView) ReferralView.findViewById(R.id.TicketResolvedComments);
                if (!CurrentReferral.getComments().isEmpty()) {
                    ResolvedComments.setVisibility(View.VISIBLE);
                    ResolvedComments.setText(CurrentReferral.getComments());
                } else {
                    ResolvedComments.setVisibility(View.GONE);
                }


                TextView TicketStatus = (TextView) ReferralView.findViewById(R.id.TicketStatus);
                // Maps the status number to a role label and color; for example, 2 shows Area
                // Sales Manager in blue. A value outside 0 to 6 matches no case and leaves
                // whatever text and color the view already had, which for a recycled row are the
                // previous row's.
                switch (CurrentReferral.getFeedback_status()) {
                    case 0:
                        TicketStatus.setText("Executive");
                        TicketStatus.setTextColor(Color.parseColor("#ffc700"));
                        break;
                    case 1:
                        TicketStatus.setText("Sales Representative");
                        TicketStatus.setTextColor(Color.parseColor("#00d4ff"));
                        break;
                    case 2:
                        TicketStatus.setText("Area Sales Manager");
                        TicketStatus.setTextColor(Color.parseColor("#0000ff"));
                        break;
                    case 3:
                        TicketStatus.setText("Marketing Manager");
                        TicketStatus.setTextColor(Color.parseColor("#00b70f"));
                        break;
                    case 4:
                        TicketStatus.setText("Administrator");
                        TicketStatus.setTextColor(Color.parseColor("#ff0000"));
                        break;
                    case 5:
                        TicketStatus.setText("Rejected");
                        TicketStatus.setTextColor(Color.parseColor("#ff0077"));
                        break;
                    case 6:
                        TicketStatus.setText("Expired");
                        TicketStatus.setTextColor(Color.parseColor("#ee00ff"));
                        break;
                }

                // Every getView call, including rows scrolled back into view, replays the slide-in
                // animation, with its duration fixed at 500 ms whatever the resource sets.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }
    }
}
