/*
 * Builds the payment panel, which lists charge records and lets the user resubmit failed
 * purchases. The constructor lays out the header and a centred column with the account field and a
 * refresh button, then requests the product list, which ProductListCallBack stores in products. A
 * refresh tap calls loadRecords. RecordListCallBack then rebuilds records from local pending
 * purchases plus server records and calls showRecords, which turns each record into a row. Rows of
 * type "0" carry a button whose tap sends that record to verifyPurchase, and a successful reply
 * reloads the records.
 */
package com.fenranix.lib.provision.views.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.PendingPurchase;
import com.fenranix.lib.PurchaseManager;
import com.fenranix.lib.ViewListAdapter;
import com.fenranix.lib.provision.ApiClient;
import com.fenranix.lib.provision.ProvisionState;
import com.fenranix.lib.provision.views.SlidePanelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentView extends SlidePanelView {
    private ListView recordList;
    private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    private LinearLayout container;
    private EditText accountField;
    ViewListAdapter adapter;
    /**
     * Holds one JSON object per row. Row positions index into it, so replenish buttons stay valid
     * only until the array is replaced on the next reload.
     */
    JSONArray records;
    /**
     * Stays null until a successful product reply; addPendingPurchases uses it to find prices.
     */
    JSONArray products;
    private int width = 274;
    private Context context;

    public PaymentView(Context context) {
        super(context);

        // Setup header
        records = new JSONArray();
        this.context = context;
        ImageView headerIcon = createIcon(BaseMethod.getDrawable("payment_tittle"), 157, 27);
        addHeaderButtons(true,headerIcon, true);
        initContainer();
        Animation anim = AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right"));
        BaseMethod.applyAnimation(this, anim, null);

        // Load products
        ApiClient.requestProducts(ProvisionState.getAccount(), new ProductListCallBack(this));
    }

    /**
     * Lays out five text columns whose widths (71, 35, 35, 35, 35) match the first five header
     * cells, plus a 66-wide replenish button for rows that need it. The row is wrapped in an outer
     * LinearLayout, which becomes the list item.
     */
    private LinearLayout buildRecordRow(String method, String server, String time, String amount, String status, int idx, boolean replenish){
        LinearLayout container = new LinearLayout(context);
        LinearLayout row = new LinearLayout(context);
        container.addView(row);
        row.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(buildCell(method,71, 30));
        row.addView(buildCell(server,35, 30));
        row.addView(buildCell(time, 35, 30));
        row.addView(buildCell(amount,  35, 30));
        row.addView(buildCell(status,35, 30));
        if(replenish){
            RelativeLayout replenishBtn = buildIconCell(BaseMethod.getDrawable("payment_apply"), 66, 30);
            replenishBtn.setClickable(true);
            // idx is the record's position in records, read back by replenishRecord when the
            // button is tapped.
            replenishBtn.setOnClickListener(new ReplenishClickListener(this, idx));
            row.addView(replenishBtn);
        }
        return container;
    }

    /**
     * Centres the text in a cell of the given scaled size, with 2 units of side padding.
     */
    private RelativeLayout buildCell(String text, int width, int height){
        RelativeLayout cell = new RelativeLayout(context);
        TextView label = new TextView(context);
        label.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        label.setText(text);
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(10);
        label.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(width), BaseMethod.getScaleSize(height)));
        cell.setPadding(BaseMethod.getScaleSize(2),BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(2),BaseMethod.getScaleSize(0));
        cell.addView(label);
        return cell;
    }

    /**
     * Turns a local pending purchase into a record with the keys that showRecords and
     * replenishRecord read. Type "0" makes it show as failed, with a replenish button.
     */
    private void addRecord(PendingPurchase purchase, String time_string, String price){
        try {
            JSONObject record = new JSONObject();
            record.put("channel", "Google");
            record.put("product_id", purchase.getProductId());
            record.put("extra", purchase.getExtra());
            record.put("inappDataSignature", purchase.getDataSignature());
            record.put("inappPurchaseData", purchase.getPurchaseData());
            record.put("server_id",purchase.getServerId());
            record.put("to_account", purchase.getToAccount());
            // A null price leaves "money" out of the record entirely.
            if(price != null){
                record.put("money", price);
            }
            record.put("type", "0");
            // The time must follow yyyy-MM-dd HH:mm:ss. A parse failure throws before records.put,
            // so that purchase gets no row.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time_string);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar.MONTH counts from zero, hence the plus one: MONTH 2 with day 7 is written
            // as "3/7".
            record.put("time",(cal.get(Calendar.MONTH) + 1 ) + "/" + cal.get(Calendar.DAY_OF_MONTH));
            records.put(record);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A non-positive icon id leaves the image empty, which the header uses for its blank last
     * column.
     */
    private RelativeLayout buildIconCell(int icon, int width, int height){
        RelativeLayout cell = new RelativeLayout(context);
        ImageView img = new ImageView(context);
        if(icon > 0)
            img.setImageResource(icon);
        img.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(width), BaseMethod.getScaleSize(height)));
        cell.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(width), BaseMethod.getScaleSize(height)));
        cell.setGravity(Gravity.CENTER_VERTICAL);
        cell.setPadding(BaseMethod.getScaleSize(2),BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(2),BaseMethod.getScaleSize(0));
        cell.addView(img);
        return cell;
    }

    /**
     * Reads back the fields addRecord stored and sends them for verification; server records with
     * the same keys work too. The reply goes to ReplenishCallBack.
     */
    final void replenishRecord(int idx){
        JSONObject record = records.optJSONObject(idx);
        String account = record.optString("to_account");
        String server_id = record.optString("server_id");
        String purchaseData = record.optString("inappPurchaseData");
        String signature = record.optString("inappDataSignature");
        String productId = record.optString("product_id");
        ApiClient.verifyPurchase(ProvisionState.getAccount(), account, server_id, purchaseData, signature, productId, new ReplenishCallBack(this));
    }

    /**
     * Centres the column: left padding is half the panel width left over after the scaled column
     * width, e.g. (400 - 274) / 2 = 63 when the scale leaves 274 unchanged.
     */
    private void updatePadding(){
        scrollView.setPadding((panelWidth - BaseMethod.getScaleSize(width)) / 2, 0, 0, 0);
    }

    private void initContainer(){
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(BaseMethod.initLinearLayoutParams(BaseMethod.getScaleSize(width), RelativeLayout.LayoutParams.MATCH_PARENT, 0, 0, 0, 0));
        updatePadding();
        BaseMethod.initAccountField(accountField, width, container);
        // This button's listener calls loadRecords. Later, showRecords appends the record header,
        // list and footer below it.
        BaseMethod.initButton(BaseMethod.getDrawable("payment_btn"), width, new RecordsRefreshClickListener(this),container);
        scrollView.addView(container);
    }

    /**
     * Called by the refresh button and after a successful resubmission; the reply goes to
     * RecordListCallBack, which rebuilds records.
     */
    final void loadRecords(){
        ApiClient.requestChargeRecords(ProvisionState.getAccount(), new RecordListCallBack(this));
    }

    /**
     * For each pending purchase, finds the product with the same product_id and uses its imoney as
     * the price. If products is null or empty, every purchase is added with no price; if products
     * is loaded but none matches, that purchase gets no record. Example: products [{product_id a,
     * imoney 30}] and a pending purchase of a give a record with money 30.
     */
    final void addPendingPurchases(){
        PurchaseManager helper = PurchaseManager.getInstance(context);
        List<PendingPurchase> purchases = helper.getPendingPurchases();
        if(purchases != null && purchases.size() >0){
            for(int m = 0 ; m < purchases.size(); m++){
                PendingPurchase purchase = purchases.get(m);
                String time_string = purchase.getTime();

                if(products != null&& products.length() > 0) {
                    for (int n = 0; n < products.length(); n++) {
                        JSONObject product = products.optJSONObject(n);
                        String product_id = product.optString("product_id");
                        String price = product.optString("imoney");
                        if (product_id.equals(purchase.getProductId())) {
                            addRecord(purchase, time_string, price);
                            // break stops at the first matching product, so duplicate product ids
                            // still add the purchase once.
                            break;
                        }
                    }
                } else {
                    addRecord(purchase, time_string, null);
                }
            }
        }
    }

    /**
     * The first call builds the header, a list 140 units high and the footer, and appends them to
     * the column. Later calls reuse that list: they clear the adapter and reattach it before the
     * rows are added again.
     */
    final void showRecords(){
        if(recordList == null) {
            LinearLayout header = buildRecordHeader();
            container.addView(header);
            recordList = new ListView(context);
            recordList.setDivider(null);
            recordList.setLayoutParams(new AbsListView.LayoutParams(BaseMethod.getScaleSize(width), BaseMethod.getScaleSize(140)));
            adapter = new ViewListAdapter();
            recordList.setAdapter(adapter);
            container.addView(recordList);
            LinearLayout footer = buildRecordFooter();
            container.addView(footer);
        }
        else{
            adapter.clearItems();
            recordList.setAdapter(adapter);
        }
        for(int m = 0 ; m < records.length(); m++){
            JSONObject record = records.optJSONObject(m);
            String channel = record.optString("channel");
            String serverId = record.optString("server_id");
            String time = record.optString("time");
            String money = record.optString("money");
            String type = record.optString("type");
            String status = "成功";
            boolean replenish = false;
            // Only type "0" shows as failed with a replenish button. Every other type shows as
            // successful, including an empty one from a missing key.
            if(type.equals("0")){
                status = "失敗";
                replenish = true;
            }
            adapter.addItem(buildRecordRow(channel, serverId, time, money, status, m, replenish));
        }
        // A single notification after all rows are added refreshes the list once.
        adapter.notifyDataSetChanged();
    }
    private LinearLayout buildRecordFooter(){
        LinearLayout footer = new LinearLayout(context);
        footer.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(width), BaseMethod.getScaleSize(35)));
        ImageView bg = new ImageView(context);
        bg.setImageResource(BaseMethod.getDrawable("payment_record_72"));
        bg.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(width), BaseMethod.getScaleSize(35)));
        footer.addView(bg);
        return footer;
    }

    private LinearLayout buildRecordHeader(){
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setLayoutParams(new RelativeLayout.LayoutParams(BaseMethod.getScaleSize(width), BaseMethod.getScaleSize(30)));
        header.setPadding(BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(10),BaseMethod.getScaleSize(0),BaseMethod.getScaleSize(0));
        header.addView(buildIconCell(BaseMethod.getDrawable("payment_head_method"),71, 18));
        header.addView(buildIconCell(BaseMethod.getDrawable("payment_head_server"),35, 18));
        header.addView(buildIconCell(BaseMethod.getDrawable("payment_head_time"),35, 18));
        header.addView(buildIconCell(BaseMethod.getDrawable("payment_head_amount"),35, 18));
        header.addView(buildIconCell(BaseMethod.getDrawable("payment_head_status"),35, 18));
        header.addView(buildIconCell(0,71, 18));
        return header;
    }

    @Override
    protected void relayout(){
        super.relayout();
        updatePadding();
    }
    @Override
    public void dismiss(){
        super.dismiss();
        // Each receiver in the list is unregistered once the panel is dismissed.
        for(int i = 0 ; i < receivers.size(); i++){
            BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(i));
        }
    }
}
