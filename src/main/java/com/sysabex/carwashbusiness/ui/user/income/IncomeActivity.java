/*
 * Shows an income summary above a tabbed pager of per-period income fragments. onCreate sets the
 * layout and toolbar, then builds the day, week and month pages with custom tab titles. It next
 * attaches tip dialogs to two views and finally observes the IncomeViewModel. Network state
 * toggles the progress bar, and each non-null Income rewrites three total fields and rebuilds the
 * day, week and month rows. Injection must set factory and injector before onCreate reaches
 * observeViewModel, or a throwUninitializedPropertyAccessException is raised. Views are fetched
 * through findCachedView, which keeps the findViewById result for each id.
 */
package com.sysabex.carwashbusiness.ui.user.income;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Income;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.ui.components.MessageDialogFragment;
import com.sysabex.carwashbusiness.ui.components.MessageType;
import com.sysabex.carwashbusiness.ui.wash.order.OrderPagerAdapter;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class IncomeActivity extends AppCompatActivity implements HasSupportFragmentInjector {
  /**
   * Returned from supportFragmentInjector so that fragments hosted here, such as the pager's
   * IncomeFragments, can be injected.
   */
  @Inject
  public DispatchingAndroidInjector<Fragment> injector;

  /**
   * Supplies the IncomeViewModel in obtainViewModel; it must be set before onCreate runs.
   */
  @Inject
  public ViewModelProvider.Factory factory;

  /**
   * Assigned in observeViewModel and used to start the first load.
   */
  private IncomeViewModel mViewModel;

  /**
   * Created lazily in findCachedView; maps view ids to the views already found.
   */
  private HashMap viewCache;

  @Override
  public AndroidInjector<Fragment> supportFragmentInjector() {
    return getInjector();
  }

  private final IncomeViewModel obtainViewModel() {
    ViewModelProvider.Factory viewModelFactory = this.factory;
    if (viewModelFactory == null) {
      Intrinsics.throwUninitializedPropertyAccessException("factory");
    }
    // ViewModelProviders scopes the instance to this activity, so repeated calls return the same
    // IncomeViewModel for this activity.
    ViewModel a2 = ViewModelProviders.of(this, viewModelFactory).get(IncomeViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(a2, "ViewModelProviders.of(th…omeViewModel::class.java)");
    return (IncomeViewModel) a2;
  }

  public DispatchingAndroidInjector<Fragment> getInjector() {
    DispatchingAndroidInjector<Fragment> fragmentInjector = this.injector;
    if (fragmentInjector == null) {
      Intrinsics.throwUninitializedPropertyAccessException("injector");
    }
    return fragmentInjector;
  }

  private final void bindIncome(Income income) {
    // The type picks one pattern for every value on screen. Type "1" shows two decimals after a
    // leading currency sign, so 1234.5 becomes 1234.50 with that sign. Any other type uses %.0f
    // with a trailing character, so 12.6 rounds to 13.
    String pattern = Intrinsics.areEqual(income.getType(), "1") ? "\uffe5%.2f" : "%.0f\u5355";
    AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedView(R.id.totalIncome);
    Intrinsics.checkExpressionValueIsNotNull(appCompatTextView, "totalIncome");
    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
    Locale locale = Locale.CHINA;
    Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.CHINA");
    Object[] step1 = {income.getTotal()};
    // Locale.CHINA fixes '.' as the decimal separator. The pattern has no grouping flag, so large
    // amounts print without thousands separators.
    String format = String.format(locale, pattern, Arrays.copyOf(step1, step1.length));
    Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(locale, format, *args)");
    appCompatTextView.setText(format);
    AppCompatTextView appCompatTextView2 = (AppCompatTextView) findCachedView(R.id.incomeHas);
    Intrinsics.checkExpressionValueIsNotNull(appCompatTextView2, "incomeHas");
    StringCompanionObject stringCompanion2 = StringCompanionObject.INSTANCE;
    Locale locale2 = Locale.CHINA;
    Intrinsics.checkExpressionValueIsNotNull(locale2, "Locale.CHINA");
    Object[] step2 = {income.getSettleProfit()};
    String format2 = String.format(locale2, pattern, Arrays.copyOf(step2, step2.length));
    Intrinsics.checkExpressionValueIsNotNull(format2, "java.lang.String.format(locale, format, *args)");
    appCompatTextView2.setText(format2);
    AppCompatTextView appCompatTextView3 = (AppCompatTextView) findCachedView(R.id.incomeNot);
    Intrinsics.checkExpressionValueIsNotNull(appCompatTextView3, "incomeNot");
    StringCompanionObject stringCompanion3 = StringCompanionObject.INSTANCE;
    Locale locale3 = Locale.CHINA;
    Intrinsics.checkExpressionValueIsNotNull(locale3, "Locale.CHINA");
    Object[] step3 = {income.getNotSettleProfit()};
    String format3 = String.format(locale3, pattern, Arrays.copyOf(step3, step3.length));
    Intrinsics.checkExpressionValueIsNotNull(format3, "java.lang.String.format(locale, format, *args)");
    appCompatTextView3.setText(format3);
    ((LinearLayout) findCachedView(R.id.incomeContainer)).removeAllViews();
    // Values and labels are built in the same day, week, month order, so the shared index pairs
    // each value with its label.
    Double[] incomes = {Double.valueOf(income.getDayProfit()), Double.valueOf(income.getWeekProfit()), Double.valueOf(income.getMonthProfit())};
    List numbers = CollectionsKt.listOf(incomes);
    String[] nouns = {"今日", "本周", "本月"};
    Collection labels = new ArrayList(nouns.length);
    for (String noun : nouns) {
      // Each label is the period noun with a fixed suffix appended.
      labels.add(noun + "收入");
    }
    List labelList = (List) labels;
    // Every value is formatted with the same pattern as the totals, so the rows show money or
    // counts to match the type.
    Collection formattedIncomes = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) numbers, 10));
    for (Number number : (Iterable<Number>) numbers) {
      double income2 = number.doubleValue();
      StringCompanionObject stringCompanion4 = StringCompanionObject.INSTANCE;
      Locale locale4 = Locale.CHINA;
      Intrinsics.checkExpressionValueIsNotNull(locale4, "Locale.CHINA");
      Object[] step4 = {income2};
      String formatted = String.format(locale4, pattern, Arrays.copyOf(step4, step4.length));
      Intrinsics.checkExpressionValueIsNotNull(formatted, "java.lang.String.format(locale, format, *args)");
      formattedIncomes.add(formatted);
    }
    int index = 0;
    for (Object item : (List) formattedIncomes) {
      int nextIndex = index + 1;
      // This overflow guard cannot trigger with only three entries.
      if (index < 0) {
        CollectionsKt.throwIndexOverflow();
      }
      String realIncome = (String) item;
      // Inflating with the container as parent but attachToRoot false applies the LinearLayout's
      // layout params; the row is then added explicitly.
      View itemView = getLayoutInflater().inflate(R.layout.item_income_time, (LinearLayout) findCachedView(R.id.incomeContainer), false);
      Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
      AppCompatTextView appCompatTextView4 = (AppCompatTextView) itemView.findViewById(R.id.nameHint);
      Intrinsics.checkExpressionValueIsNotNull(appCompatTextView4, "itemView.nameHint");
      appCompatTextView4.setText((CharSequence) labelList.get(index));
      AppCompatTextView appCompatTextView5 = (AppCompatTextView) itemView.findViewById(R.id.incomeValue);
      Intrinsics.checkExpressionValueIsNotNull(appCompatTextView5, "itemView.incomeValue");
      appCompatTextView5.setText(realIncome);
      ((LinearLayout) findCachedView(R.id.incomeContainer)).addView(itemView);
      // A separator is inflated on every pass but added only between rows. Three rows give row,
      // line, row, line, row.
      View timeLine = getLayoutInflater().inflate(R.layout.item_income_time_line, (LinearLayout) findCachedView(R.id.incomeContainer), false);
      // No separator after the last row
      if (index != numbers.size() - 1) {
        ((LinearLayout) findCachedView(R.id.incomeContainer)).addView(timeLine);
      }
      index = nextIndex;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_income);
    Toolbar toolbar = (Toolbar) findCachedView(R.id.toolbar);
    Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
    ActivityUtilsKt.setupToolbar(this, toolbar, R.string.my_income);
    // The pager comes before observeViewModel, so the tabs and fragments exist before the first
    // data arrives.
    setupViewPager();
    setupTipListeners();
    observeViewModel();
  }

  private final void setupTipListeners() {
    // Both tips open the same message dialog, each with its own string resource.
    findCachedView(R.id.incomeHasView).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        IncomeActivity incomeActivity = IncomeActivity.this;
        String string = incomeActivity.getString(R.string.income_has_tips);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.income_has_tips)");
        incomeActivity.showMessageDialog(string);
      }
    });
    findCachedView(R.id.incomeNotView).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        IncomeActivity incomeActivity = IncomeActivity.this;
        String string = incomeActivity.getString(R.string.income_not_tips);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.income_not_tips)");
        incomeActivity.showMessageDialog(string);
      }
    });
  }

  private final void showMessageDialog(String message) {
    // NoOpCallback is passed as the dialog's click handler, so closing the dialog triggers nothing
    // here.
    MessageDialogFragment.Companion.newInstance().setMessage(message)
        .showMessage(getSupportFragmentManager(), MessageType.COMMON, NoOpCallback.INSTANCE);
  }

  private final void observeViewModel() {
    IncomeViewModel viewModel = obtainViewModel();
    MutableLiveData<NetworkState> networkStateData = viewModel.getNetworkState();
    LifecycleOwner owner = this;
    networkStateData.observe(owner, new Observer<NetworkState>() {
      @Override
      public void onChanged(NetworkState networkState) {
        ProgressBar progressBar = (ProgressBar) IncomeActivity.this.findCachedView(R.id.progressBar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
        // 0 is View.VISIBLE and 8 is View.GONE. A null state or any status other than RUNNING
        // hides the bar.
        progressBar.setVisibility((networkState != null && networkState.getStatus() == Status.RUNNING) ? 0 : 8);
      }
    });
    viewModel.getIncome().observe(owner, new Observer<Income>() {
      @Override
      public void onChanged(Income income) {
        // Null emissions are skipped, so the last bound values stay on screen.
        if (income != null) {
          IncomeActivity.this.bindIncome(income);
        }
      }
    });
    this.mViewModel = viewModel;
    IncomeViewModel incomeViewModel = this.mViewModel;
    if (incomeViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
    }
    // The load is started only after both observers are registered, so its first results reach
    // them.
    incomeViewModel.loadIncome("");
  }

  private final void setupViewPager() {
    ViewPager viewpager = (ViewPager) findCachedView(R.id.viewpager);
    Intrinsics.checkExpressionValueIsNotNull(viewpager, "viewpager");
    // Each period key creates one IncomeFragment, in the same order as the tab titles built below.
    String[] periods = {"day", "week", "month"};
    Iterable periodList = (Iterable) CollectionsKt.listOf(periods);
    Collection fragments = new ArrayList(CollectionsKt.collectionSizeOrDefault(periodList, 10));
    for (String period : (Iterable<String>) periodList) {
      fragments.add(IncomeFragment.Companion.newInstance(period));
    }
    final List<IncomeFragment> fragmentList = (List) fragments;
    // The offscreen limit equals the page count, so all three fragments stay alive while switching
    // tabs.
    viewpager.setOffscreenPageLimit(fragmentList.size());
    ViewPager viewpager2 = (ViewPager) findCachedView(R.id.viewpager);
    Intrinsics.checkExpressionValueIsNotNull(viewpager2, "viewpager");
    FragmentManager supportFragmentManager = getSupportFragmentManager();
    Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
    viewpager2.setAdapter(new OrderPagerAdapter(supportFragmentManager, fragmentList));
    ((TabLayout) findCachedView(R.id.tabs)).setupWithViewPager((ViewPager) findCachedView(R.id.viewpager));
    // Title resources are listed in the same day, week, month order as the fragments, since the
    // tab index pairs them.
    Integer[] titleIds = {Integer.valueOf(R.string.income_day_rank), Integer.valueOf(R.string.income_week_rank), Integer.valueOf(R.string.income_month_rank)};
    Collection titles = new ArrayList(titleIds.length);
    for (Integer titleId : titleIds) {
      titles.add(getString(titleId.intValue()));
    }
    int index = 0;
    for (Object item : (List) titles) {
      int nextIndex = index + 1;
      if (index < 0) {
        CollectionsKt.throwIndexOverflow();
      }
      String title = (String) item;
      TextView textView = new TextView(this);
      textView.setText(title);
      org.jetbrains.anko.Sdk27PropertiesKt.setTextColor(textView, Color.parseColor("#222222"));
      textView.setTextSize(15.0f);
      // 17 is Gravity.CENTER, which centers the title inside the tab.
      textView.setGravity(17);
      TabLayout.Tab tab = ((TabLayout) findCachedView(R.id.tabs)).getTabAt(index);
      // getTabAt returns null when the index has no tab; that tab then keeps its default view.
      if (!(tab == null)) {
        tab.setCustomView(textView);
      }
      index = nextIndex;
    }
  }

  // Looks up views by id once and caches them
  public View findCachedView(int i) {
    // The map is created on the first lookup.
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(i);
    // A null result is stored too, but get() returns null for it, so ids missing from the layout
    // are looked up again on every call.
    if (view == null) {
      view = findViewById(i);
      this.viewCache.put(i, view);
    }
    return view;
  }
}
