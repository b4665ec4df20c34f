package com.torrovex.ad.billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.ironsource.pd;
import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import app.launcher.support.SystemUiUtils;
import app.launcher.support.UrlFetcher;
import app.rating.ActivityChecker;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class PrimeActivity extends AppCompatActivity implements BillingManager.BillingUpdatesListener, View.OnClickListener, SkuDetailsResponseListener, ProductDetailsResponseListener {
    private View oneTimeBuyContainer;
    private View yearSubContainer;
    TextView yearSubText;

    private BillingManager billingManager;
    private BroadcastReceiver purchaseFailReceiver;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && "receiver_finish".equals(intent.getAction())) {
                Activity activity = PrimeActivity.this;
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
            }
        }
    };

    public static void updateYearlyPrice(PrimeActivity activity, SkuDetails skuDetails) {
        TextView textView = activity.yearSubText;
        textView.setText("Yearly plan: " + skuDetails.a() + "/year");
    }

    @Override
    protected final void onCreate(@Nullable Bundle bundle) {
        int windowFeature = 1;
        super.onCreate(bundle);
        if (Utilities.IS_GS8_LAUNCHER && !(this instanceof PrimeActivityNew)) {
            PrimeActivityNew.Companion.start(this);
            finish();
            return;
        }
        requestWindowFeature(windowFeature);
        applyLayout();
        SystemUiUtils.setSystemBarTransparent(getWindow());
        SystemUiUtils.setSystemUIVisibility(getWindow());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_finish");
        try {
            // 4: receiver not exported
            ContextCompat.registerReceiver(this, finishReceiver, intentFilter, 4);
        } catch (Exception ignored) {
        }
        getWindow().setBackgroundDrawable(null);
        oneTimeBuyContainer = findViewById(R.id.one_time_buy_container);
        yearSubContainer = findViewById(R.id.year_sub_container);
        TextView textView = yearSubText = findViewById(R.id.year_sub_textview);
        textView.setSelected(true);
        String str = "";
        try {
            str = PreferenceStore.getInstance(this).getString2(PreferenceStore.getDefaultPrefsName(this), "pref_year_sub_price", "");
        } catch (Exception e) {
            PreferenceStore.getInstance(this).removeAsync(PreferenceStore.getDefaultPrefsName(this), "pref_year_sub_price");
        }
        if (!TextUtils.isEmpty(str)) {
            this.yearSubText.setText("Yearly plan: " + str + "/year");
        }
        View view = findViewById(R.id.close);
        if (view != null) {
            view.setOnClickListener(new CloseClickListener(this));
        }
        oneTimeBuyContainer.setOnClickListener(this);
        yearSubContainer.setOnClickListener(this);
        billingManager = new BillingManager(this, this);
        purchaseFailReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                PrimeActivity activity = PrimeActivity.this;
                if (activity.billingManager != null) {
                    BillingManager manager = activity.billingManager;
                    MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(activity, R.style.LibTheme_MD_Dialog);
                    materialAlertDialogBuilder.setTitle(R.string.prime_fail).setMessage(R.string.prime_fail_msg).setNegativeButton(R.string.cancel, null);
                    Drawable backgroundWithOverlay = materialAlertDialogBuilder.getBackground();
                    if (backgroundWithOverlay instanceof MaterialShapeDrawable) {
                        ((MaterialShapeDrawable) backgroundWithOverlay).setCornerSize(activity.getResources().getDimension(R.dimen.theme_card_round_corner));
                    }
                    materialAlertDialogBuilder.show();
                }
            }
        };
        IntentFilter intentFilter1 = new IntentFilter(PrimeActivity.class.getName().concat("com.welrovan.oreo.SEND_PURCHASE_FAIL_INTENT"));
        registerReceiver(purchaseFailReceiver, intentFilter1);
    }

    @Override
    public final void onPurchasesUpdated(ArrayList list) {
        int purchaseFound;
        boolean isSubUser = false;
        if (list != null) {
            boolean hasPurchase = false;
            for (int i = 0; i < list.size(); i++) {
                Purchase purchase = (Purchase) list.get(i);
                if (purchase.f().contains("o_launcher_subs_per_month") || purchase.f().contains("o_launcher_subs_per_half_year") || purchase.f().contains("o_launcher_subs_per_year")) {
                    isSubUser = true;
                    hasPurchase = true;
                    break;
                } else if (purchase.f().contains("oreo_o_prime_key")) {
                    LauncherPrefs.putBoolean(this, "is_purchased", true);
                    hasPurchase = true;
                }
            }
            purchaseFound = hasPurchase ? 1 : 0;
        } else {
            purchaseFound = 0;
        }
        if (purchaseFound != 0) {
            Toast.makeText(this, R.string.prime_user, 1).show();
        }
        LauncherPrefs.putBoolean(this, "is_sub_user", isSubUser);
    }

    public static void launch(Context context) {
        if (Utilities.IS_GS8_LAUNCHER) {
            PrimeActivityNew.Companion.start(context);
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, PrimeActivity.class));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(268435456);
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable ArrayList list) {
        if (billingResult.b() == 0 && UrlFetcher.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                SkuDetails skuDetails = (SkuDetails) list.get(i);
                if (skuDetails != null && TextUtils.equals("o_launcher_subs_per_year", skuDetails.b())) {
                    TextView textView = yearSubText;
                    if (textView != null && !TextUtils.isEmpty(skuDetails.a())) {
                        String price = skuDetails.a();
                        ActivityChecker.saveYearSubPrice(this, price);
                        runOnUiThread(new pd(this, skuDetails, 4));
                    }
                }
            }
        }
    }

    @Override
    public final void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull ArrayList arrayList) {
        if (billingResult.b() == 0 && UrlFetcher.isNotEmpty(arrayList)) {
            for (int i = 0; i < arrayList.size(); i++) {
                ProductDetails productDetails = (ProductDetails) arrayList.get(i);
                if (TextUtils.equals("o_launcher_subs_per_year", productDetails.b())) {
                    List offers = productDetails.d();
                    if (UrlFetcher.isNotEmpty(offers) && ((ProductDetails.SubscriptionOfferDetails) offers.get(0)).b().a().size() > 0) {
                        String price = ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) offers.get(0)).b().a().get(0)).a();
                        runOnUiThread(new YearlyPriceRunnable(this, price));
                        ActivityChecker.saveYearSubPrice(this, price);
                    }
                }
            }
        }
    }

    public void applyLayout() {
        setContentView((getResources().getDisplayMetrics().widthPixels <= 768) ? R.layout.activity_prime_small : R.layout.activity_prime);
    }

    @Override
    public final void onBillingClientSetupFinished() {
        billingManager.isProductDetailsSupported();
        if (billingManager.isProductDetailsSupported()) {
            ArrayList arrayList = new ArrayList();
            arrayList.add("o_launcher_subs_per_year");
            ArrayList arrayList2 = new ArrayList();
            arrayList2.add("oreo_o_prime_key");
            billingManager.queryProductDetails(arrayList2, arrayList, this);
            return;
        }
        ArrayList arrayList3 = new ArrayList();
        arrayList3.add("o_launcher_subs_per_year");
        billingManager.querySkuDetails(arrayList3, this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        BillingManager manager;
        String productId;
        String productType;
        if (id == R.id.one_time_buy_container) {
            if (AppUtil.isPrimeUser(this)) {
                Toast.makeText(this, R.string.prime_user, 1).show();
                return;
            }
            manager = billingManager;
            productId = "oreo_o_prime_key";
            productType = "inapp";
        } else if (id != R.id.year_sub_container) {
            return;
        } else {
            if (AppUtil.isPrimeUser(this)) {
                Toast.makeText(this, R.string.prime_user, 1).show();
                return;
            }
            manager = billingManager;
            productId = "o_launcher_subs_per_year";
            productType = "subs";
        }
        manager.initiatePurchaseFlow(productId, productType);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception ignored) {
        }
        BillingManager manager = billingManager;
        if (manager != null) {
            manager.destroy();
        }
        BroadcastReceiver broadcastReceiver = purchaseFailReceiver;
        if (broadcastReceiver != null) {
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
