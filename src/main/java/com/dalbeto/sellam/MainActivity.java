/*
 * Builds the main screen: a toolbar, a navigation drawer whose header greeting and menu depend on
 * the stored role, and a grid of categories fetched from a server. onCreate reads the member id,
 * name, user name, password and role from preferences, wires up the drawer, then starts the
 * category download and attaches the grid click handler. GetCategoryList posts the member id and
 * fills CategoryList on a background thread. Back on the UI thread, it either binds an adapter
 * over that list or shows a placeholder message. Tapping a category opens ProductActivity with its
 * id and name, and back presses close the drawer before asking whether to exit.
 */
package com.dalbeto.sellam;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Parser the background task uses to perform the POST and get the reply as a JSON object.
     */
    JSONParser jsonParser = new JSONParser();
    private GridView gvList;
    public TextView Display;

    /**
     * GetCategoryList.doInBackground fills these and onPostExecute reads them; lCount is 1 once at
     * least one category has been parsed and 0 otherwise.
     */
    public int code;
    public String message;
    public int lCount;
    /**
     * Keys of the server reply: a top-level "status" object carrying "code" and "message", and a
     * "category" array of items.
     */
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_CATEGORY = "category";

    /**
     * Keys read from each category item; TAG_CATEGORY_STATUS reuses the "status" key, read here as
     * an int inside an item rather than as the top-level status object.
     */
    private static final String TAG_CATEGORY_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_CATEGORY_NAME = "category_name";
    private static final String TAG_CATEGORY_DESCRIPTION = "category_description";
    private static final String TAG_CATEGORY_DATE_MODIFIED = "date_modified";
    private static final String TAG_CATEGORY_STATUS = "status";

    /**
     * memId is also the user_id posted with the category request.
     */
    public static int memId, roleId;
    private String username, password, name;
    private TextView profileName;
    private TextView profileEmail;
    private ImageView profileView;

    /**
     * Scratch fields overwritten for each parsed item before being copied into a new Category.
     */
    int id;
    int user_id;
    int status;
    String category_name;
    String category_description;
    String date_modified;


    /**
     * Backing list for the grid adapter; the adapter is built over this same list, so grid
     * positions and click positions both index into it.
     */
    public List<Category> CategoryList = new ArrayList<Category>();
    /**
     * getView and the click handler each set this to whichever category they last touched.
     */
    public Category CurrentList;

    public ArrayAdapter<Category> vAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Acme Dairy");
        }
        toolbar.setSubtitle("Live in Healthy Life");

        // Preferences must be read before the drawer header is filled, because the greeting uses
        // name and the switch below uses roleId.
        memId = getPreferencesMemId();
        name = getPreferencesName();
        username = getPreferencesUserName();
        password = getPreferencesPassword();
        roleId = getPreferencesRoleId();

        Display = (TextView) findViewById(R.id.Info);
        // Hidden until the fetch finishes; onPostExecute shows it only when there is nothing to
        // list.
        Display.setVisibility(View.GONE);

        gvList = (GridView) findViewById(R.id.CategoryList);


        // The toggle ties the toolbar's drawer button to the drawer, and syncState sets the icon
        // to match the drawer's current open state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Header views are looked up through getHeaderView(0) because they live in the drawer
        // header, not in the activity layout.
        View headerLayout = navigationView.getHeaderView(0);
        navigationView.setNavigationItemSelectedListener(this);

        profileView = (ImageView) headerLayout.findViewById(R.id.user_photo);
        profileView.setImageResource(R.drawable.lo);

        profileName = (TextView) headerLayout.findViewById(R.id.name);
        // The role decides the greeting and which drawer menu is shown
        switch (roleId)
        {
            // Roles 1 to 4 get the user drawer, 5 to 9 the employee drawer and 10 the admin
            // drawer. Clearing first stops the inflated items from being appended to the existing
            // ones. Any other roleId matches no case, so neither the greeting nor the menu is
            // changed.
            case 1:
                profileName.setText("Welcome " + name + " !\nRetail Shop");
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_user_main_drawer);
                break;
            case 2:
                profileName.setText("Welcome " + name + " !\nSuper Market");
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_user_main_drawer);
                break;
            case 3:
                profileName.setText("Welcome " + name + " !\nDistributor");
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_user_main_drawer);
                break;
            case 4:
                profileName.setText("Welcome " + name + " !\nStockiest ");
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_user_main_drawer);
                break;
            case 5:
                profileName.setText("Welcome " + name + " !\nSuper Stockiest");
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_emp_drawer);
                break;
            case 6:
                profileName.setText("Welcome " + name + " !\nSales Representative");
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_emp_drawer);
                break;
            case 7:
                profileName.setText("Welcome " + name + " !\nSales Officer ");
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_emp_drawer);
                break;
            case 8:
                profileName.setText("Welcome " + name + " !\nArea Sales Manager ");
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_emp_drawer);
                break;
            case 9:
                profileName.setText("Welcome " + name + " !\nMarketing Manager ");
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_emp_drawer);
                break;
            case 10:
                profileName.setText("Welcome " + name + " !\nAdministrator");
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_main_drawer);
                break;
        }

        profileEmail = (TextView) headerLayout.findViewById(R.id.user_email);
        // The user name is shown in the header's email slot.
        profileEmail.setText(username);

        // The click listener can be attached before any data arrives, because the grid has no
        // items until onPostExecute binds the adapter.
        getData();
        ListClick();

    }
    private void getData() {
        // When offline, no request is made and nothing is loaded into the grid.
        if (isOnline()) {
            new GetCategoryList().execute();
        }
        else
        {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Background Async Task to load the category list by making an HTTP request
     */
    private class GetCategoryList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Retrieving  JSON data from URL
         * */
        @Override
        protected String doInBackground(String... args) {
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                // The only parameter is the member id, sent as a decimal string under "user_id";
                // for example, memId 42 posts user_id=42.
                param.add(new BasicNameValuePair( TAG_USER_ID, Integer.toString(memId)));

                // getting JSON string from URL
                JSONObject json = jsonParser.makeHttpRequest("https://www.tracker.example/tracker/client/category/getcategory.php", "POST", param);

                // getJSONObject, getInt and getString throw JSONException for a missing or
                // mistyped key, which lands in the catch and makes the task return null.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // Reset before checking the code, so a non-200 reply leaves an empty list and
                // lCount 0.
                CategoryList.clear();
                lCount = 0;
                // Only code 200 reads the category array; any other code still returns the server
                // message, so onPostExecute shows the placeholder rather than the network toast.
                if (code == 200) {

                    JSONArray jsonarray = json.getJSONArray(TAG_CATEGORY);
                    CategoryList.clear();
                    if (jsonarray != null) {

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            id = jsonUser.getInt(TAG_CATEGORY_ID);
                            user_id = jsonUser.getInt(TAG_USER_ID);
                            category_name = jsonUser.getString(TAG_CATEGORY_NAME);
                            category_description = jsonUser.getString(TAG_CATEGORY_DESCRIPTION);
                            date_modified = jsonUser.getString(TAG_CATEGORY_DATE_MODIFIED);
                            status = jsonUser.getInt(TAG_CATEGORY_STATUS);

                            // Set inside the loop, so an empty array keeps lCount at 0 and the
                            // placeholder is shown.
                            lCount = 1;

                            CategoryList.add(new Category(id, user_id, status, category_name, category_description, date_modified));

                        }
                    } else {
                        lCount = 0;
                    }
                }
                // A non-null return signals that the reply was parsed; its text is never
                // displayed.
                return message;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        /**
         * Runs on the UI thread. A null result gives the network toast, a parsed reply with at
         * least one item binds the grid, and a parsed reply with no items or a non-200 code shows
         * "Updating Soon !".
         */
        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                if (lCount == 1) {
                    Display.setVisibility(View.INVISIBLE);
                    populateCategoryList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(MainActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        private void populateCategoryList() {
            // A new adapter is created on every successful load; it wraps CategoryList itself, so
            // the grid reflects the list as the task filled it.
            vAdapter = new CategoryListAdapter();
            gvList.setAdapter(vAdapter);
        }

        /**
         * Adapter over CategoryList that inflates category_single_list rows and shows only the
         * category name.
         */
        private class CategoryListAdapter extends ArrayAdapter<Category> {
            private CategoryListAdapter() {
                super(MainActivity.this, R.layout.category_single_list, CategoryList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                // convertView is reused when the grid recycles a row, and a new row is inflated
                // only when it is null.
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.category_single_list, parent, false);
                }

                CurrentList = CategoryList.get(position);

                TextView Title = (TextView) ReferralView.findViewById(R.id.CategoryName);
                // Prefixing with "" turns a null name into the text "null" instead of passing null
                // to setText.
                Title.setText("" + CurrentList.getCategory_name());

                // The animation is loaded and started on every bind, so recycled rows slide in
                // again while scrolling; each run lasts 500 ms.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }
        }
    }

    private void ListClick() {
        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes CategoryList directly, matching the adapter's order.
                CurrentList = CategoryList.get(position);

                int cat_id = CurrentList.getId();
                String category_name = CurrentList.getCategory_name();

                // ProductActivity receives the category id as the int extra "cat_id" and its name
                // as "category_name".
                Intent vid = new Intent(MainActivity.this, ProductActivity.class);
                vid.putExtra("cat_id", cat_id);
                vid.putExtra("category_name", category_name);
                startActivity(vid);


            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only when the drawer is already closed does it go
        // to the exit prompt.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Logout();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share is handled here, but the call still falls through to the superclass.
        if (id == R.id.action_share) {
            getShare();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId())
        {
            case R.id.nav_location:
                startActivity(new Intent(this, FetchLocationActivity.class));
                break;
            case R.id.nav_emp:
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case R.id.nav_emp_user:
                startActivity(new Intent(this, EmployeeActivity.class));
                break;
            case R.id.nav_price:
                startActivity(new Intent(this, PricelistActivity.class));
                break;
            case R.id.nav_state_report:
                startActivity(new Intent(this, TeamActivity.class));
                break;
            case R.id.nav_about:
                // About opens the site in whichever app handles ACTION_VIEW for that URL.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.acmedairy.example/"));
                startActivity(browserIntent);
                break;
            case R.id.nav_support:
                startActivity(new Intent(this, SupportActivity.class));
                break;
            case R.id.nav_share:
                getShare();
                break;
        }

        // The drawer is closed after every selection, including ones that match no case; returning
        // true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void Logout()
    {
        // Overrides the BaseActivity method with a confirmation dialog. setCancelable(false) stops
        // the back key and outside taps from dismissing it, so one button must be chosen. Yes
        // finishes this activity, and No only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
