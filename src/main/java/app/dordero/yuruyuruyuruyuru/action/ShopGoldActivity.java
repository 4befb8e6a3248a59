/*
 * Sells three in-app products through IabHelper and credits the player's save data when a purchase
 * succeeds. onCreate starts billing setup, which then queries the inventory so any products still
 * owned are consumed and can be bought again. Each item click starts a purchase flow.
 * onActivityResult passes the result to the helper, which calls the purchase listener. That
 * listener credits points and experience, saves, refreshes the layout and queries the inventory
 * again to consume what was just bought. mHelper is shared by all callbacks and is nulled in
 * onDestroy, so callbacks arriving later return at once.
 */
package app.dordero.yuruyuruyuruyuru.action;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import app.dordero.yuruyuruyuruyuru.R;
import app.dordero.yuruyuruyuruyuru.common.Toaster;

import base.BaseActivity;
import base.billing.IabHelper;
import base.billing.IabResult;
import base.billing.Inventory;
import base.billing.Purchase;
import base.common.CommonUtil;
import base.common.ViewWrapper;

/**
 * 【ポイントショップ画面】<br />
 * ゴールドショップのActivity
 */
public class ShopGoldActivity extends BaseActivity {

    /**
     * These IDs are final with literal initializers, which makes them constant expressions usable
     * as the case labels on getSku below. They must match the IDs passed to launchPurchaseFlow.
     */
    private final String PRODUCT_ID_ITEM1 = "point1";
    private final String PRODUCT_ID_ITEM2 = "point2";
    private final String PRODUCT_ID_ITEM3 = "point3";
    /**
     * Epoch milliseconds of the last accepted tap. Starting at 0 lets the first tap pass.
     */
    private long lastClickTime = 0;

    /**
     * Set in onCreate and set to null in onDestroy. Every listener checks it for null first.
     */
    private IabHelper mHelper;
    /**
     * Runs after setup and after each purchase, consuming any owned product so it can be bought
     * again.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) {
                return;
            }
            if (result.isFailure()) {
                Toaster.showToast(ShopGoldActivity.this,getString(R.string.msg_billing_error_title),
                        getString(R.string.msg_billing_error_prepare) + "\n\n" + result.getMessage(), true);
                return;
            }

            // The three products are checked independently, so one pass may start up to three
            // consumes, each reporting to mConsumeFinishedListener.
            Purchase gasPurchase = inventory.getPurchase(PRODUCT_ID_ITEM1);
            if (gasPurchase != null) {
                mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
            }

            gasPurchase = inventory.getPurchase(PRODUCT_ID_ITEM2);
            if (gasPurchase != null) {
                mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
            }

            gasPurchase = inventory.getPurchase(PRODUCT_ID_ITEM3);
            if (gasPurchase != null) {
                mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
            }

        }
    };
    /**
     * Only a failed consume is shown to the user; a successful one is silent.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (mHelper == null) {
                return;
            }
            if (!result.isSuccess()) {
                Toaster.showToast(ShopGoldActivity.this,getString(R.string.msg_billing_error_title),
                        getString(R.string.msg_billing_error_prepare) + "\n\n" + result.getMessage(), true);
            }
        }
    };
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) {
                return;
            }
            // This queries the inventory again so the product just bought is consumed through
            // mGotInventoryListener.
            mHelper.queryInventoryAsync(mGotInventoryListener);

            if (result.isFailure()) {
                Toaster.showToast(ShopGoldActivity.this, getString(R.string.msg_billing_error_title),
                        getString(R.string.msg_billing_error_submit) + "\n\n" + result.getMessage(), true);
                return;
            } else {
                Toaster.showToast(ShopGoldActivity.this, getString(R.string.msg_billing_success_title),
                        getString(R.string.msg_billing_success_submit), false);
            }
            // Points and experience rise by the same amount: item1 adds 5000, item2 adds 30000 and
            // item3 adds 70000. For example, buying item2 adds 30000 to each. Any other SKU adds
            // nothing but still reaches save and switchLayout.
            switch (purchase.getSku()) {
                case PRODUCT_ID_ITEM1:
                    getmSaveData().addPoint(5000);
                    getmSaveData().addExp(5000);
                    break;
                case PRODUCT_ID_ITEM2:
                    getmSaveData().addPoint(30000);
                    getmSaveData().addExp(30000);
                    break;
                case PRODUCT_ID_ITEM3:
                    getmSaveData().addPoint(70000);
                    getmSaveData().addExp(70000);
                    break;
                default:
                    break;
            }

            // Persists the updated save data, then rebuilds the item rows.
            save();
            switchLayout();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_gold);

        // Rows become clickable and show their prices before billing setup finishes.
        switchLayout();

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // Setup is asynchronous. On failure it shows an error and closes the screen; on success it
        // queries the inventory to consume leftover purchases.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (mHelper == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    Toaster.showToast(ShopGoldActivity.this,getString(R.string.msg_billing_error_title),
                            getString(R.string.msg_billing_error_prepare) + "\n\n" + result.getMessage(), true);
                    finish();
                    return;
                }
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        super.onDestroy();
        // Disposing and nulling the helper makes any late billing callback return early.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * 【レイアウト切り替え】<br />
     */
    private void switchLayout() {
        // Wraps the content root, makes the three item rows clickable and fills their value texts
        // from string resources.
        ViewWrapper vw = new ViewWrapper(findViewById(android.R.id.content));
        vw.findViewGroup(R.id.shop_layout_item1).setClickable(true);
        vw.findViewGroup(R.id.shop_layout_item2).setClickable(true);
        vw.findViewGroup(R.id.shop_layout_item3).setClickable(true);
        vw.findTextView(R.id.shop_text_item1_value).setText(getString(R.string.text_activity_shop_gold_item1_value));
        vw.findTextView(R.id.shop_text_item2_value).setText(getString(R.string.text_activity_shop_gold_item2_value));
        vw.findTextView(R.id.shop_text_item3_value).setText(getString(R.string.text_activity_shop_gold_item3_value));
    }

    /**
     * onClickItem1
     *
     * @param v View
     */
    public void onClickItem1(View v) {
        if (!checkBtnClick()) return;
        // The request code is a per-item base plus a random offset from
        // CommonUtil.getRandom(9999); an offset of 42 gives 10042. The helper matches this code in
        // handleActivityResult. If launchPurchaseFlow throws IllegalStateException, the tap is
        // dropped with no message.
        int requestCode = 10000 + CommonUtil.getRandom(9999);
        try {
            mHelper.launchPurchaseFlow(this, PRODUCT_ID_ITEM1, "inapp", requestCode, mPurchaseFinishedListener, "");
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * onClickItem2
     *
     * @param v View
     */
    public void onClickItem2(View v) {
        if (!checkBtnClick()) return;
        // Same scheme as item1 with base 20000; an offset of 42 gives 20042.
        int requestCode = 20000 + CommonUtil.getRandom(9999);
        try {
            mHelper.launchPurchaseFlow(this, PRODUCT_ID_ITEM2, "inapp", requestCode, mPurchaseFinishedListener, "");
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * onClickItem3
     *
     * @param v View
     */
    public void onClickItem3(View v) {
        if (!checkBtnClick()) return;
        // Same scheme as item1 with base 30000; an offset of 42 gives 30042.
        int requestCode = 30000 + CommonUtil.getRandom(9999);
        try {
            mHelper.launchPurchaseFlow(this, PRODUCT_ID_ITEM3, "inapp", requestCode, mPurchaseFinishedListener, "");
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * ボタンチェック<br/>
     */
    private boolean checkBtnClick() {
        // One timestamp is shared by all three buttons. It rejects a tap less than 500 ms after
        // the last accepted one. With lastClickTime 1000, a tap at 1300 fails (difference 300) and
        // leaves the stamp unchanged, so a tap at 1600 passes (difference 600).
        long curremtTime = System.currentTimeMillis();
        if (curremtTime - lastClickTime < 500) {
            return false;
        }
        lastClickTime = curremtTime;
        return true;
    }

    @Override
    protected void handleMessage(Message msg) {
        try {
            // Every message falls through to the base class, and any exception it throws is
            // swallowed here.
            switch (msg.what) {
                default:
                    super.handleMessage(msg);
                    break;
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * onActivityResult
     *
     * @param requestCode Request Code
     * @param resultCode  Result Code
     * @param data        Data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the result first; the base class sees it only when the helper exists and
        // returns false. When mHelper is null, neither handles it.
        if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * onKeyDown
     *
     * @param keyCode Key Code
     * @param event   Key Event
     * @return true or false
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key and every other key both go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
