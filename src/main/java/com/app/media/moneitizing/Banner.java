/*
 * Shows one banner inside an inflated layout: a promotion card filled from stored app data, a
 * Google banner, or a Facebook banner. On creation it reuses the advert stored in PREF if it was
 * checked today, or otherwise fetches it by package name; the advert's add state picks the banner.
 * A failed load falls back from Google to Facebook or to the promotion card. An optional
 * AdvertiserListener is told when loading starts and ends. Once the card shows, a handler cycles
 * its description every two seconds, paused while the view is detached, and card clicks open the
 * store page and are reported.
 */
package com.app.media.moneitizing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.app.media.moneitizing.glide.GlideApp;
import com.app.media.moneitizing.listener.AdvertiserListener;
import com.app.media.moneitizing.model.Advertisement;
import com.app.media.moneitizing.model.AppData;
import com.app.media.moneitizing.retrofit.RetrofitHandler;
import com.dorvavex.voicekeyboard.latin.common.Constants;
import com.dorvavex.voicekeyboard.utils.PREF;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Banner extends RelativeLayout {

    /**
     * Kept from the constructor and used for preferences, the shake animation and starting store
     * activities.
     */
    private Context mContext;
    LayoutInflater mInflater;
    /**
     * Set only by loadGoogleBanner, and loadPromotionBanner hides it when present. The Facebook
     * view is held in a local instead, so this field never refers to it.
     */
    private AdView adView;
    private Handler textHandler;
    /**
     * Both end up pointing at the view with id cardview: layoutProBanner is switched between shown
     * and hidden, and cardView gets the background colour.
     */
    private CardView layoutProBanner,cardView;
    private ImageView imgIcon;
    private TextView textTitle,textAccountName,textDesc,txtAD;
    private Button btnInstall;


    public Banner(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Null unless the two-argument constructor is used, and every callback checks it before use.
     */
    private AdvertiserListener advertiserListener;

    public Banner(Context context, AdvertiserListener advertiserListener) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Set before init, so the loading calls made during init already reach the listener.
        this.advertiserListener = advertiserListener;
        init();
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public Banner(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }


    private void init() {

        // In a layout editor preview nothing is inflated and no preference or network work runs.
        if (isInEditMode()) {
            return;
        }

        // Any exception thrown here, such as a missing view, is swallowed and leaves the banner
        // empty.
        try {

            mInflater.inflate(R.layout.promotion_banner, this, true);

            layoutProBanner = findViewById(R.id.cardview);
            // The card stays GONE, taking no layout space, until a promotion is chosen.
            layoutProBanner.setVisibility(View.GONE);

            if(advertiserListener != null)
                advertiserListener.isAdLoadingInProgress(true);

            // The stored advert is reused only when it was checked today. Add state 0 picks the
            // promotion card, 1 picks Google and 2 picks Facebook. Any other value starts no
            // banner on this path and sends no end-of-loading call.
            if (PREF.isAdvertStatusCheckedToday(mContext) && PREF.getAdvertInfo(mContext) != null) {
                Advertisement advertInfo = PREF.getAdvertInfo(mContext);
                if (advertInfo.getAddState() == 0 || PREF.ShouldForceShowPromotionBanner(mContext)) {
                    this.loadPromotionBanner(advertInfo);
                    // The promotion shows at once, so loading has finished.
                    if(advertiserListener != null)
                        advertiserListener.isAdLoadingInProgress(false);
                } else if (advertInfo.getAddState() == 1) {
                    this.loadGoogleBanner(advertInfo);
                } else if (advertInfo.getAddState() == 2) {
                    this.loadFacebookBanner(advertInfo);
                }
            } else {
                // Without a network nothing is fetched, loading is reported finished and the
                // banner stays empty.
                if(Constants.IsNetworkAvailable(mContext)) {
                    // Retrofit runs the request in the background, and on Android its callbacks
                    // come back on the main thread after init has returned.
                    RetrofitHandler.create().getAdvertById(PromotionAdd.packageName).enqueue(new Callback<Advertisement>() {
                        @Override
                        public void onResponse(Call<Advertisement> call, Response<Advertisement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    Advertisement advertisement = response.body();
                                    // Stored first: the promotion card takes its app from the
                                    // stored advert.
                                    PREF.setAdvertInfo(mContext, advertisement);
                                    if (advertisement.getAddState() == 0 || PREF.ShouldForceShowPromotionBanner(mContext)) {
                                        Banner.this.loadPromotionBanner(advertisement);
                                        if(advertiserListener != null)
                                            advertiserListener.isAdLoadingInProgress(false);
                                    } else if (advertisement.getAddState() == 1) {
                                        Banner.this.loadGoogleBanner(advertisement);
                                    } else if (advertisement.getAddState() == 2) {
                                        Banner.this.loadFacebookBanner(advertisement);
                                    }
                                    // The check time is written only after the chosen banner has
                                    // started loading. An exception while dispatching skips the
                                    // write, so the next init fetches again.
                                    PREF.updateAdvertStatusCheckedTime(mContext, System.currentTimeMillis());
                                } else {
                                    // An unsuccessful reply stores nothing and tries Google with
                                    // no advert. A Google failure can then only fall back to
                                    // Facebook, never to the promotion card.
                                    if(advertiserListener != null)
                                        advertiserListener.isAdLoadingInProgress(false);
                                    Banner.this.loadGoogleBanner(null);
                                }
                            } catch (Exception e) {
                                // Covers exceptions from the dispatch, such as calling getAddState
                                // on a null body, by trying the Google banner with no advert.
                                Banner.this.loadGoogleBanner(null);
                            }
                        }

                        @Override
                        public void onFailure(Call<Advertisement> call, Throwable t) {
                            try {
                                Banner.this.loadGoogleBanner(null);
                            } catch (Exception e) {
                            }
                            // Loading is reported finished even if the Google banner was started
                            // here and is still loading.
                            if(advertiserListener != null)
                                advertiserListener.isAdLoadingInProgress(false);
                        }
                    });
                }else{
                    if(advertiserListener != null)
                        advertiserListener.isAdLoadingInProgress(false);
                }
            }

        } catch (Exception e) {

        }
    }


    /**
     * Replaces whatever is in addContainer with a new Google AdView that stays hidden until an ad
     * loads. The advertisement argument may be null. It is used only for the promotion fallback
     * after a failure.
     */
    private void loadGoogleBanner(Advertisement advertisement) {
        layoutProBanner.setVisibility(View.GONE);
        LinearLayout layoutAdmob = findViewById(R.id.addContainer);
        layoutAdmob.removeAllViews();
        adView = new AdView(getContext());
        // The ad unit id comes from PromotionAdd, not from the advertisement.
        adView.setAdUnitId(PromotionAdd.bannerAddID);
        adView.setVisibility(View.GONE);
        adView.setAdSize(AdSize.BANNER);
        layoutAdmob.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                if(advertiserListener != null)
                    advertiserListener.isAdLoadingInProgress(false);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                if(advertiserListener != null)
                    advertiserListener.isAdLoadingInProgress(false);

                // The fallback order is Facebook if a Facebook placement id is set, else the
                // promotion card when an advert is known, else nothing. For example, with a null
                // advert and no Facebook id, the container is left holding only the hidden Google
                // view.
                if (PromotionAdd.facebookBanner != null)
                    loadFacebookBanner(advertisement);
                else if (advertisement != null)
                    loadPromotionBanner(advertisement);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Records when the user left the app through the ad. The same preference is
                // written on a Facebook click.
                PREF.SetLastBannerClickTime(mContext, System.currentTimeMillis());
            }
        });
        adView.loadAd(adRequest);
    }


    /**
     * Makes the same container swap as the Google path, but the Facebook view is a local variable
     * and is not hidden while it loads.
     */
    private void loadFacebookBanner(Advertisement advertisement) {
        layoutProBanner.setVisibility(View.GONE);
        LinearLayout layoutAdmob = findViewById(R.id.addContainer);
        layoutAdmob.removeAllViews();

        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(mContext,PromotionAdd.facebookBanner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The promotion fallback needs an advert. With null, only the listener is told,
                // and the Facebook view stays in the container.
                if (advertisement != null)
                    loadPromotionBanner(advertisement);
                if(advertiserListener != null)
                    advertiserListener.isAdLoadingInProgress(false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if(advertiserListener != null)
                    advertiserListener.isAdLoadingInProgress(false);
            }

            @Override
            public void onAdClicked(Ad ad) {
                PREF.SetLastBannerClickTime(mContext, System.currentTimeMillis());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // loadAd starts before the view is attached. If addView throws, the exception is ignored
        // and the ad loads without being on screen.
        adView.loadAd();
        try {
            layoutAdmob.addView(adView);
        }catch (Exception e){
        }
    }


    /**
     * Shows the card above any Google view and fills it from the next promoted app in PREF, not
     * from the advertisement. The advertisement only supplies the id used in click and show
     * reports.
     */
    private void loadPromotionBanner(Advertisement advertisement) {
        if (adView != null)
            adView.setVisibility(View.GONE);
        layoutProBanner.setVisibility(View.VISIBLE);

        cardView = findViewById(R.id.cardview);
        imgIcon = findViewById(R.id.img_icon);
        textTitle =  findViewById(R.id.txt_title);
        textAccountName =  findViewById(R.id.txt_company_name);
        textDesc =  findViewById(R.id.txt_desc);
        btnInstall =  findViewById(R.id.btn_install);
        txtAD = findViewById(R.id.txt_add);

        Animation animShake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
        btnInstall.setAnimation(animShake);

        // Kept in a field so the text runnable and the click listener read the same app.
        targetAppData = PREF.nextPromotionAdd(getContext());

        // With no app to promote, the card stays visible with its layout defaults, and no
        // listeners, description cycle or reports are set up.
        if (targetAppData==null){
            return;
        }

        GlideApp.with(getContext()).load(targetAppData.getIcon()).placeholder(R.drawable.icon_bg).into(imgIcon);
        textTitle.setText(targetAppData.getName());
        // The company name view may be absent from the layout, so it is filled only when found.
        if(textAccountName!=null){
            textAccountName.setText(targetAppData.getAccountName());
            textAccountName.setTextColor(targetAppData.getAccountNameTextColor());
        }
        textDesc.setText(targetAppData.getDesc1());
        cardView.setCardBackgroundColor(targetAppData.getBackgroundColor());
        textTitle.setTextColor(targetAppData.getTitleTextColor());
        textDesc.setTextColor(targetAppData.getDescTextColor());
        btnInstall.setText(targetAppData.getInstallText());
        btnInstall.setTextColor(targetAppData.getInstallTextColor());
        btnInstall.setBackgroundColor(targetAppData.getInstallBgColor());
        txtAD.setBackgroundColor(targetAppData.getaDBgColor());

        // On a first showing indexer is 0, so the first tick two seconds later sets desc1 again,
        // and desc1 stays about four seconds.
        AnimateText();

        btnInstall.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                // Without an advert id there is nothing to report, so the click neither records
                // nor opens the store.
                if (advertisement == null)
                    return;

                // The click is stored locally, then reported to the server. The report's outcome
                // is not checked.
                PREF.SET_ADVERTISEMENT_DATA(getContext(), advertisement.getId(), targetAppData.getPackageName(), targetAppData.getId(), 0);
                RetrofitHandler.create().updateClicks(advertisement.getId(), PromotionAdd.packageName, targetAppData.getId(), 0, System.currentTimeMillis()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets the store open even when mContext is not an
                    // Activity.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + targetAppData.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException anfe) {
                    // No store app installed, fall back to the web store page
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + targetAppData.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });

        // Tapping anywhere on the card acts as a tap on the install button, including its advert
        // check.
        layoutProBanner.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                btnInstall.performClick();
            }
        });


        // The impression counter is bumped on every display. It is sent only when the report is
        // due and a counter exists. The sent time is refreshed only on a server response, so a
        // failed send is retried on a later display.
        PREF.showRateCounter(getContext(),targetAppData.getId());
        if (PREF.isShowRateReportDue(getContext()) && PREF.getShowRateCounter(getContext()) != null) {
            RetrofitHandler.create().updateShowRate(advertisement.getId(), PromotionAdd.packageName, PREF.getShowRateCounter(getContext()), 0,
                    System.currentTimeMillis()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    PREF.updateShowRateSentTime(getContext(), System.currentTimeMillis());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }

    }


    /**
     * Holds the position, 0 to 4, in the description cycle. It keeps its value across promotions
     * and reattachments.
     */
    int indexer = 0;
    /**
     * Stays null until a promotion card is filled. onAttachedToWindow relies on this to skip
     * restarting the cycle.
     */
    AppData targetAppData;

    // Rotates through the description texts, rescheduling itself each time
    Runnable textRunnable=new Runnable() {
        @Override
        public void run() {
            // Slots 3 and 4 fall back to desc1 and desc2 when desc4 or desc5 is null or empty. For
            // example, with desc4 empty, indexer 3 shows desc1 and then becomes 4. Slots 0 to 2
            // set their text unchecked.
            switch (indexer) {
                case 0:
                    textDesc.setText(targetAppData.getDesc1());
                    break;
                case 1:
                    textDesc.setText(targetAppData.getDesc2());
                    break;
                case 2:
                    textDesc.setText(targetAppData.getDesc3());
                    break;
                case 3:
                    if(targetAppData.getDesc4()!=null && !targetAppData.getDesc4().isEmpty())
                        textDesc.setText(targetAppData.getDesc4());
                    else textDesc.setText(targetAppData.getDesc1());
                    break;
                case 4:
                    if(targetAppData.getDesc5()!=null && !targetAppData.getDesc5().isEmpty())
                        textDesc.setText(targetAppData.getDesc5());
                    else textDesc.setText(targetAppData.getDesc2());
                    break;
            }
            // Taking the value modulo 5 wraps 4 back to 0. The next tick is posted only after the
            // text is set.
            indexer++;
            indexer = indexer % 5;
            AnimateText();
        }
    };

    // A detached banner stops its description cycle, so the handler no longer holds it, and
    // starts it again when it is attached once more.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first leaves exactly one pending tick, so reattaching never doubles the
        // rotation rate.
        if (textHandler != null && targetAppData != null) {
            textHandler.removeCallbacks(textRunnable);
            AnimateText();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks are dropped before the view is torn down, so no text update runs on a
        // detached view.
        if (textHandler != null)
            textHandler.removeCallbacks(textRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Posts one tick two seconds ahead. The handler is created on first use and binds to the
     * calling thread's looper. If that thread has no looper, the error is swallowed and the text
     * stays still.
     */
    private void AnimateText() {
        try {
            if (textHandler == null)
                textHandler = new Handler();
            textHandler.postDelayed(textRunnable, 2000);
        }catch (Exception e){
        }
    }


}
