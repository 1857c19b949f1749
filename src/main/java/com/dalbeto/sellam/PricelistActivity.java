/*
 * Downloads the signed-in member's price list from a remote endpoint and shows one row per product
 * in a ListView, or a placeholder text when no entries come back. onCreate reads the member id
 * and, if isOnline() passes, starts GetProductPriceList. In the background, doInBackground posts
 * the id and parses the JSON reply into the shared ProductPriceList and the fields code, message
 * and lCount. onPostExecute then reads those fields on the UI thread to choose between the list,
 * the placeholder and a toast. The adapter built afterwards reads rows straight from
 * ProductPriceList by position.
 */
package com.dalbeto.sellam;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class PricelistActivity extends BaseActivity implements AppConstant {


    private ProgressBar progressBar;
    private TextView Display;
    /**
     * Holds the row most recently bound in getView; every bind overwrites it, so it only has
     * meaning inside that call.
     */
    private Price CurrentList;
    private ArrayAdapter<Price> vAdapter;
    private ListView gvList;

    /**
     * Set in onCreate before the task starts, because doInBackground sends it as user_id; being
     * static, the value is shared by every instance of this activity.
     */
    public static int memId;
    /**
     * lCount becomes 1 once at least one price entry has been parsed and stays 0 otherwise;
     * onPostExecute tests it, not the list size, to decide whether to show the list.
     */
    private int id, stock_id, case_count, status, code, lCount;
    private double case_price, ss_price, dis_price, ret_price, unit_price, mrp;
    private String message, product_name, gst_tax, ss_margin, dis_margin, date_modified;

    private static final String TAG_ID = "id";
    private static final String TAG_STOCK_ID = "stock_id";
    private static final String TAG_CASE_COUNT = "case_count";
    private static final String TAG_CASE_PRICE = "case_price";
    private static final String TAG_SS_PRICE= "ss_price";
    private static final String TAG_DIS_PRICE = "dis_price";
    private static final String TAG_RET_PRICE = "ret_price";
    private static final String TAG_UNIT_PRICE = "unit_price";
    private static final String TAG_MRP = "mrp";
    private static final String TAG_PRODUCT_NAME = "product_name";
    private static final String TAG_GST_TAX= "gst_tax";
    private static final String TAG_SS_MARGIN = "ss_margin";
    private static final String TAG_DIS_MARGIN = "dis_margin";
    private static final String TAG_DATE_MODIFIED = "date_modified";

    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_PRICE = "price";
    private static final String TAG_PRICE_STATUS = "status";

    // All price entries shown in the list
    private List<Price> ProductPriceList = new ArrayList<Price>();
    JSONParser jsonParser = new JSONParser();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_price_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = (ProgressBar) findViewById(R.id.loading_bar);
        Display = (TextView) findViewById(R.id.Info);
        // The info text stays hidden until a load finishes without entries.
        Display.setVisibility(View.GONE);
        gvList = (ListView) findViewById(R.id.PriceList);

        // Must come before getDataProductPriceList, since the background request reads memId.
        memId = getPreferencesMemId();
        getDataProductPriceList();

    }

    /**
     * Starts one background load only if isOnline() returns true; otherwise a toast appears, the
     * list stays empty and nothing retries.
     */
    private void getDataProductPriceList() {

        if (isOnline()) { // Check Network
            new GetProductPriceList().execute();
        } else {
            Toast.makeText(PricelistActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the fetch off the UI thread: AsyncTask calls onPreExecute, doInBackground and
     * onPostExecute in that order, with the first and last on the UI thread, so the fields written
     * in the background are ready when onPostExecute reads them.
     */
    public class GetProductPriceList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                // The request body carries one form field, for example user_id=42 for member 42.
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));

                // getting JSON string from URL
                JSONObject json = jsonParser.makeHttpRequest("https://www.price-tracker.example/tracker/admin/price/getprice.php", "POST", param);

                // The reply must hold a "status" object with an int "code" and a string "message";
                // if either is missing, a JSONException jumps to the catch and the method returns
                // null.
                JSONObject jsonStatus = json.getJSONObject(TAG_PRICE_STATUS);

                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                // Clearing the list and resetting lCount first means a previous load's entries and
                // flag don't survive a reply that isn't 200.
                ProductPriceList.clear();

                lCount = 0;

                // Only code 200 reads the "price" array; 204 and every other code return the
                // message with lCount still 0, so the screen shows "Updating Soon !".
                if (code == 200) {

                    JSONArray jsonarray = json.getJSONArray(TAG_PRICE);

                    ProductPriceList.clear();

                    if (jsonarray != null) {

                        // Each element must carry every key read below with a matching type; one
                        // missing or mistyped key throws, which ends the whole load with a null
                        // result.
                        for (int i = 0; i < jsonarray.length(); i++) {

                            // getting one price entry
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            id = jsonUser.getInt(TAG_ID);
                            stock_id = jsonUser.getInt(TAG_STOCK_ID);
                            case_count = jsonUser.getInt(TAG_CASE_COUNT);
                            case_price = jsonUser.getDouble(TAG_CASE_PRICE);
                            ss_price = jsonUser.getDouble(TAG_SS_PRICE);
                            dis_price = jsonUser.getDouble(TAG_DIS_PRICE);
                            ret_price = jsonUser.getDouble(TAG_RET_PRICE);
                            unit_price = jsonUser.getDouble(TAG_UNIT_PRICE);
                            mrp = jsonUser.getDouble(TAG_MRP);
                            product_name = jsonUser.getString(TAG_PRODUCT_NAME);
                            gst_tax = jsonUser.getString(TAG_GST_TAX);
                            ss_margin = jsonUser.getString(TAG_SS_MARGIN);
                            dis_margin = jsonUser.getString(TAG_DIS_MARGIN);
                            date_modified = jsonUser.getString(TAG_DATE_MODIFIED);

                            status = jsonUser.getInt(TAG_STATUS);

                            // Set inside the loop, so an empty array leaves lCount at 0 and a 200
                            // reply with no entries also shows the placeholder.
                            lCount = 1; // list exist

                            ProductPriceList.add(new Price(id, stock_id, case_count, status,
                                    case_price, ss_price, dis_price, ret_price, unit_price, mrp,
                                    gst_tax, ss_margin, dis_margin, date_modified, product_name));
                        }

                    } else {
                        lCount = 0;
                    }
                    // A non-null return is what marks a completed load; onPostExecute only checks
                    // the result for null and doesn't display its text.
                    return message;

                } else if (code == 204) {
                    return message;
                } else {
                    return message;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSONException; the null result makes onPostExecute show the
            // network toast even when the cause was a malformed reply.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Download complete. Lets update UI
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                // For example, code 200 with two entries gives lCount 1 and a two-row list, while
                // code 204 gives lCount 0 and the placeholder.
                if (lCount == 1) {
                    Display.setVisibility(View.INVISIBLE);
                    populateProductPriceList();  // result displayed here
                } else {
                    // VISIBLE here versus INVISIBLE above: INVISIBLE hides the text but still
                    // reserves its space in the layout.
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(PricelistActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Builds a new adapter on each successful load; it is backed by ProductPriceList, so its
         * rows are whatever that list holds.
         */
        private void populateProductPriceList() {
            // Create ArrayAdapter using the price list.
            vAdapter = new ProductPriceListAdapter();
            gvList.setAdapter(vAdapter);
        }

        // Our ArrayAdapter that will modify each of the listItems into ListView
        private class ProductPriceListAdapter extends ArrayAdapter<Price> {
            private ProductPriceListAdapter() {
                super(PricelistActivity.this, R.layout.product_single, ProductPriceList);
            }

            /**
             * Reuses the recycled row view when the ListView passes one and inflates
             * product_single only when it is null; attachToRoot false takes layout params from
             * parent without adding the view to it.
             */
            @Override
            public View getView(int position, View ReferralView, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.product_single, parent, false);
                }
                // find the listItems to work with
                CurrentList = ProductPriceList.get(position);

                TextView StockId = (TextView) ReferralView.findViewById(R.id.ReportInfo);
                // Concatenating with "" turns a null name into the text "null" instead of
                // throwing.
                StockId.setText( "" + CurrentList.getProduct_name());

                TextView CaseCount = (TextView) ReferralView.findViewById(R.id.CaseCount);
                CaseCount.setText("Case per Count : " + CurrentList.getCase_count());

                TextView StockName = (TextView) ReferralView.findViewById(R.id.StockName);
                StockName.setText("Super Stockist Landing Cost : \u20B9 " + CurrentList.getCase_price());

                TextView SuperStockPrice = (TextView) ReferralView.findViewById(R.id.SuperStockPrice);
                // Doubles print in Java's default form, so gst_tax "18" with ss_price 105.0 shows
                // "Super Stockist Price @ 18 %  : ₹ 105.0".
                SuperStockPrice.setText("Super Stockist Price @ " + CurrentList.getGst_tax() + " %  : \u20B9 " + CurrentList.getSs_price());

                TextView DistributorPrice = (TextView) ReferralView.findViewById(R.id.DistributorPrice);
                DistributorPrice.setText("Distributor Price @ "+ CurrentList.getSs_margin() + " %  : \u20B9 " + CurrentList.getDis_price());

                TextView RetailerPrice = (TextView) ReferralView.findViewById(R.id.RetailerPrice);
                RetailerPrice.setText("Retailer Price @ " + CurrentList.getDis_margin() + " %  : \u20B9 " + CurrentList.getRet_price());

                TextView RetailerPricePics = (TextView) ReferralView.findViewById(R.id.RetailerPricePics);
                RetailerPricePics.setText("Retailer Price per Pics  : \u20B9 " + CurrentList.getUnit_price());

                TextView MRP = (TextView) ReferralView.findViewById(R.id.MRP);
                MRP.setText("MRP  : \u20B9 " + CurrentList.getMrp());

                // Load Animation of ReferralView List
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                // 500 ms replaces whatever duration the push_up_in resource defines.
                animation.setDuration(500);
                // Runs on every bind, so recycled rows animate again each time they scroll into
                // view.
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }
    }
}
