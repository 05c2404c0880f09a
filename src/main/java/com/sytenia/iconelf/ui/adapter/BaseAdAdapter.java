/*
 * A base adapter whose AdHolder rows show native ads loaded per list position, with per-position
 * state in maps so that recycled holders can restore an ad. On bind, a holder empties its card,
 * hides it if that position's ad was dismissed, sizes it from any recorded height, then reuses the
 * cached ad view or starts a new loader. A render callback caches the view and, after a delay,
 * records its height for later binds; dismissal drops the cached view and height and flags the
 * position. releaseAds releases every loader and clears all state.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.ads.pangle.loader.TTMediationNativeAdLoader;
import com.sytenia.base.AppAdapter;
import com.sytenia.iconelf.R;

import app.common.ads.core.NativeAdCallback;
import app.log.Logger;
import analytics.Analytics;
import app.support.common.ChannelChecker;
import app.support.common.display.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理列表原生广告的基类，供子类重载
 *
 * @param <T> 列表 item 类型
 */
public abstract class BaseAdAdapter<T> extends AppAdapter<T> {
  public static final String TAG = "BaseAdAdapter";

  /**
   * In this class only THREE_VALUE is used, as the orientation that makes the ad height
   * MATCH_PARENT rather than WRAP_CONTENT.
   */
  public static final int NO_VALUE = -1;
  public static final int ZERO_VALUE = 0;
  public static final int ONE_VALUE = 1;
  public static final int TWO_VALUE = 2;
  public static final int THREE_VALUE = 3;
  public static final int DEFAULT_SPAN = 4;

  // 列表位置 position -> 广告 View
  private final Map<Integer, View> nativeAdViews = new HashMap<>();

  // 列表位置 position -> 广告 View 高度
  private final Map<Integer, Integer> adHeights = new HashMap<>();

  // 原生广告加载器集合
  private final List<TTMediationNativeAdLoader> adLoaders = new ArrayList<>();

  // 列表位置 position -> 广告处于不喜欢或关闭状态标记
  private final Map<Integer, Boolean> adDislikedFlags = new HashMap<>();

  public BaseAdAdapter(@NonNull Context context) {
    super(context);
  }

  /**
   * Integer division rounds down: 23456 gives 2w+, 2345 gives 2k+ and 999 stays 999; negative
   * counts come back unchanged.
   */
  public String formatCount(int count) {
    if (count / 10000 > 0) {
      return String.valueOf(count / 10000).concat("w+");
    } else if (count / 1000 > 0) {
      return String.valueOf(count / 1000).concat("k+");
    } else {
      return String.valueOf(count);
    }
  }

  /**
   * 广告来源，用于观看广告事件统计
   *
   * @return 广告来源字符串
   */
  public abstract String getAdSource();


  /**
   * A row holder inflated from item_commodity: the margins go on the card, the estimated width and
   * orientation go to the loader, and orientation THREE_VALUE makes both the card height and the
   * requested ad height match the parent.
   */
  public final class AdHolder extends ViewHolder {
    private final int estimateWidth;
    private final int estimateHeight;
    private final int marginLeft;
    private final int marginTop;
    private final int marginRight;
    private final int marginBottom;
    private final int orientation;
    private final CardView adCard;
    private final ViewPager adPager;

    public AdHolder(
        int estimateWidth,
        int estimateHeight,
        int marginLeft,
        int marginTop,
        int marginRight,
        int marginBottom,
        int orientation
    ) {
      super(R.layout.item_commodity);
      this.estimateWidth = estimateWidth;
      this.estimateHeight = estimateHeight;
      this.marginLeft = marginLeft;
      this.marginTop = marginTop;
      this.marginRight = marginRight;
      this.marginBottom = marginBottom;
      this.orientation = orientation;
      adCard = findViewById(R.id.ad_cv);
      adPager = findViewById(R.id.ad_vp);
    }

    /**
     * Sets fresh layout params, which resets any height left by an earlier bind to WRAP_CONTENT or
     * MATCH_PARENT.
     */
    private void applyMargins() {
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          orientation != THREE_VALUE
              ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT
      );
      layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
      adCard.setLayoutParams(layoutParams);
    }

    @Override
    public void onBindView(int position) {
      Logger.info(TAG, "onBindView");

      // Read before any change; the dismissed branch and the recorded-height branch edit this
      // object and set it back on the card.
      RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) adCard.getLayoutParams();
      // 复用 ViewHolder 时移除以前广告相关的 View
      adCard.removeAllViews();

      // When the channel check reports the flag set, the card stays empty and no ad is loaded.
      if (ChannelChecker.isFlagOneSet(BaseAdAdapter.this.getContext())) {
        return;
      }

      // 如果列表广告项点击不喜欢或者关闭了，那么布局高度和 margin 都设置为零，移除 View
      if (adDislikedFlags.get(position) != null) {
        adCard.setVisibility(View.GONE);
        layoutParams.height = 0;
        layoutParams.setMargins(0, 0, 0, 0);
        adCard.setLayoutParams(layoutParams);
        return;
      }

      adCard.setVisibility(View.VISIBLE);

      // 设置广告布局高度
      Integer viewHeight = adHeights.get(position);
      // With no recorded height, the orientation decides the height; otherwise the card gets the
      // recorded height plus 8dp in pixels, for example a recorded 300 px plus 8dp.
      if (viewHeight == null) {
        Logger.info(TAG, "onBindView: position = " + position);
        applyMargins();
      } else {
        layoutParams.height = viewHeight + DensityUtil.dp2px(8.0F);
        Logger.info(TAG, "onBindView: position = " + position + ", viewHeight = " + viewHeight +
            ", layoutParams.height = " + layoutParams.height);
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        adCard.setLayoutParams(layoutParams);
      }

      // 加载广告视图
      View nativeAdView = nativeAdViews.get(position);
      // Nothing is cached for this position, so a new loader starts; binding the same position
      // again before it renders starts another one.
      if (nativeAdView == null) {
        // Every loader is kept in adLoaders as soon as it is created, so releaseAds releases it.
        TTMediationNativeAdLoader ttMediationNativeAdLoader = new TTMediationNativeAdLoader();
        // 需要销毁的话，缓存 Loader 里面
        adLoaders.add(ttMediationNativeAdLoader);
        // The adapter's context must be an AppCompatActivity, or this cast throws
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) BaseAdAdapter.this.getContext();
        ttMediationNativeAdLoader.loadNativeAd(
            activity,
            new NativeAdCallback() {
              @Override
              public void onAdRendered(View nativeAdView, int width, int height) {
                Logger.info(TAG, "onNativeAdRendered");
                // Cached before the attach check, so that a later bind of this position reuses the
                // view.
                nativeAdViews.put(position, nativeAdView);
                // A rendered view that already has a parent, or whose holder now shows another
                // position, is cached but not added here. The cached branch moves it on the next bind.
                if (nativeAdView.getParent() == null && getLayoutPosition() == position) {
                  adCard.setVisibility(View.VISIBLE);
                  adCard.addView(nativeAdView);
                  // Runs 500 ms after posting, once the view has been laid out. The recorded
                  // height is the laid-out height unless the callback's height is positive:
                  // laid-out 280 and callback 320 record 320. The next bind of this position uses
                  // it.
                  Runnable runnable = () -> {
                    int viewWidth = nativeAdView.getWidth();
                    int viewHeight = nativeAdView.getHeight();
                    int viewMeasuredWidth = nativeAdView.getMeasuredWidth();
                    int viewMeasuredHeight = nativeAdView.getMeasuredHeight();
                    // 高度保持和原始广告 View 一致
                    adHeights.put(position, viewHeight);
                    layoutParams.height = viewHeight;

                    // 渲染回调给出的高度有效时优先使用
                    if (height > 0) {
                      layoutParams.height = height;
                    }
                    adHeights.put(position, layoutParams.height);

                    Logger.info(TAG, "onNativeAdRendered: position = " + position + ", " +
                        "nativeAdViewWidth = " + viewWidth + ", nativeAdViewHeight = " +
                        viewHeight);
                    Logger.info(TAG, "onNativeAdRendered: position = " + position + ", " +
                        "nativeAdViewMeasuredWidth = " + viewMeasuredWidth + ", " +
                        "nativeAdViewMeasuredHeight = " + viewMeasuredHeight);
                  };
                  // 延迟获取布局宽高
                  nativeAdView.postDelayed(runnable, 500);
                }
                // A watch event, labelled with the native-ad string and getAdSource, is logged on
                // each render, whether or not the view was attached.
                String label = BaseAdAdapter.this.getString(R.string.ad_native) + "：" + BaseAdAdapter.this.getAdSource();
                Analytics.logEventWithLabel(BaseAdAdapter.this.getContext(), "event_id_watch_ad", label);
              }

              @Override
              public void onAdDismissed(View nativeAdView) {
                Logger.info(TAG, "onNativeAdDisliked");
                // 点击不喜欢时，删除列表广告项，并标记对应广告项位置
                adCard.setVisibility(View.GONE);
                // Once the cache is cleared and the flag set, every later bind of this position
                // collapses the card to zero height and margins.
                adHeights.remove(position);
                nativeAdViews.remove(position);
                adDislikedFlags.put(position, true);
              }

              // A failure caches nothing, so the next bind of this position tries again with a new
              // loader.
              @Override
              public void onAdFailed() {
              }
            },
            estimateWidth,
            orientation != THREE_VALUE
                ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
            orientation
        );
      } else {
        // 已缓存广告 View 时直接显示
        ViewParent parent = nativeAdView.getParent();
        // Detaching first is needed because addView throws if the view already has a parent.
        if (parent != null) {
          ((ViewGroup) parent).removeView(nativeAdView);
        }
        adCard.setVisibility(View.VISIBLE);
        adCard.addView(nativeAdView);
      }
    }
  }

  /**
   * Releases every loader created by binds and clears all per-position state; after this a bound
   * position loads a new ad and earlier dismissals are forgotten.
   */
  public void releaseAds() {
    for (TTMediationNativeAdLoader loader : adLoaders) {
      loader.release();
    }
    nativeAdViews.clear();
    adHeights.clear();
    adLoaders.clear();
    adDislikedFlags.clear();
  }
}
