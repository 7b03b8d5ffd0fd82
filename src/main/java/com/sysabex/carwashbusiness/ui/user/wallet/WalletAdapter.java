/*
 * A RecyclerView adapter that shows a wallet screen as one list: a header row with balances and
 * four tap callbacks, one row per transaction grouped under month headings, and a closing footer
 * row. getItemViewType maps position 0 to type 0, the last position to 100 and every position
 * between to 1. onCreateViewHolder inflates a layout for each type, and onBindViewHolder
 * dispatches on the holder's class, so transaction row p reads list index p - 1. The four
 * Function0 fields are invoked without a null check when the header is tapped, so callers must
 * assign them before the header can be clicked.
 */
package com.sysabex.carwashbusiness.ui.user.wallet;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Transaction;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.ui.components.FooterViewHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.anko.AnkoLogger;
import org.jetbrains.anko.Sdk27PropertiesKt;

public final class WalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AnkoLogger {
   public Function0<Unit> onDrawMoneyClick;
   private final ArrayList<Transaction> transactions;
   /**
    * Handed to FooterViewHolder.setFooterState on every footer bind; setFooterMode does not
    * notify, so a new mode appears only when the footer is next rebound.
    */
   private int footerMode;
   public Function0<Unit> onDrawHistoryClick;
   /**
    * May be null, in which case the header row is left unbound.
    */
   private UserInfo userInfo;
   public Function0<Unit> onAvailableDrawLytClick;
   public Function0<Unit> onAllMoneyLytClick;

   public final void setUserInfo(UserInfo userInfo) {
      // No notify call here, so the header shows the new values only after a later rebind such as
      // replaceTransactions.
      this.userInfo = userInfo;
   }

   public WalletAdapter(UserInfo userInfo) {
      this.userInfo = userInfo;
      this.transactions = new ArrayList<>();
      // Initial footer state used until setFooterMode is called.
      this.footerMode = 4;
   }

   @Override
   public String getLoggerTag() {
      return AnkoLogger.DefaultImpls.getLoggerTag(this);
   }

   public final Function0<Unit> getOnDrawMoneyClick() {
      return this.onDrawMoneyClick;
   }

   public final void setOnDrawMoneyClick(Function0<Unit> onDrawMoneyClick) {
      this.onDrawMoneyClick = onDrawMoneyClick;
   }

   public final Function0<Unit> getOnDrawHistoryClick() {
      return this.onDrawHistoryClick;
   }

   public final void setOnDrawHistoryClick(Function0<Unit> onDrawHistoryClick) {
      this.onDrawHistoryClick = onDrawHistoryClick;
   }

   public final void setOnAvailableDrawLytClick(Function0<Unit> onAvailableDrawLytClick) {
      this.onAvailableDrawLytClick = onAvailableDrawLytClick;
   }

   public final Function0<Unit> getOnAvailableDrawLytClick() {
      return this.onAvailableDrawLytClick;
   }

   public final void setOnAllMoneyLytClick(Function0<Unit> onAllMoneyLytClick) {
      this.onAllMoneyLytClick = onAllMoneyLytClick;
   }

   public final Function0<Unit> getOnAllMoneyLytClick() {
      return this.onAllMoneyLytClick;
   }

   public final void setFooterMode(int footerMode) {
      this.footerMode = footerMode;
   }

   public final void replaceTransactions(List<Transaction> list) {
      this.transactions.clear();
      // Elements are copied into the adapter's own list, so later changes to the caller's list are
      // not seen until the next replace.
      this.transactions.addAll(list);
      // Rebinds every row, header and footer included, not just the transactions.
      this.notifyDataSetChanged();
   }

   public final void clearTransactions() {
      this.transactions.clear();
      this.notifyDataSetChanged();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if(holder instanceof WalletViewHolder) {
         if(this.userInfo != null) {
            this.bindHeader((WalletViewHolder)holder, position);
         }

      } else if(holder instanceof TransactionViewHolder) {
         // position 0 is the header, so transactions start at index position - 1
         if(position < this.getItemCount() - 1) {
            // Transaction holders only sit at positions 1..size, so this guard always passes; with
            // 3 transactions the count is 5 and positions 1, 2, 3 read indices 0, 1, 2.
            this.bindTransactionItem((TransactionViewHolder)holder, position - 1);
         }

      } else if(holder instanceof FooterViewHolder) {
         ((FooterViewHolder)holder).setFooterState(Integer.valueOf(this.footerMode));
      }
   }

   private final void bindTransactionItem(TransactionViewHolder holder, int position) {
      Transaction transaction = this.transactions.get(position);
      // A null entry leaves the recycled row showing whatever it was last bound to.
      if(transaction != null) {
         TextView title = (TextView)holder.itemView.findViewById(R.id.title);
         title.setText(transaction.getTypeName());
         SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

         TextView time = (TextView)holder.itemView.findViewById(R.id.time);
         // createTime is taken as epoch milliseconds by the Date(long) constructor.
         time.setText(dateFormat.format(new Date(transaction.getCreateTime())));
         // Plain string concatenation, so a "+" prefix and money 12.5 give "+12.5", and a null
         // prefix prints as "null".
         String moneyText = transaction.getPrefix() + transaction.getMoney();
         TextView moneyInfo = (TextView)holder.itemView.findViewById(R.id.moneyInfo);
         moneyInfo.setText(moneyText);
         String prefix = transaction.getPrefix();
         if(prefix != null) {
            // Switching on hashCode and then checking equals matches only the exact strings "+"
            // (hash 43) and "-" (hash 45); any other prefix keeps the text colour the recycled
            // view already had.
            switch(prefix.hashCode()) {
            case 43:
               if(prefix.equals("+")) {
                  TextView incomeView = (TextView)holder.itemView.findViewById(R.id.moneyInfo);
                  View itemView = holder.itemView;
                  Sdk27PropertiesKt.setTextColor(incomeView, ContextCompat.getColor(itemView.getContext(), R.color.colorAccent));
               }
               break;
            case 45:
               if(prefix.equals("-")) {
                  TextView expenseView = (TextView)holder.itemView.findViewById(R.id.moneyInfo);
                  View itemView = holder.itemView;
                  Sdk27PropertiesKt.setTextColor(expenseView, ContextCompat.getColor(itemView.getContext(), R.color.red_500));
               }
               break;
            default:
               break;
            }
         }

         // The formatter is reused with a year-and-month pattern so that two transactions compare
         // equal exactly when they fall in the same calendar month.
         dateFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
         String month = dateFormat.format(new Date(transaction.getCreateTime()));
         TextView sectionHeader = (TextView)holder.itemView.findViewById(R.id.sectionHeader);
         sectionHeader.setText(month);
         View itemView;
         // hide the month header when the previous transaction is in the same month
         if(position > 0) {
            Transaction previous;
            // A null previous entry is formatted as time 0, so its month almost never matches and
            // the header stays visible.
            String previousMonth = dateFormat.format(new Date((previous = this.transactions.get(position - 1)) != null?previous.getCreateTime():0L));
            if(previousMonth.equals(month)) {
               itemView = holder.itemView;
               TextView hiddenHeader = (TextView)itemView.findViewById(R.id.sectionHeader);
               hiddenHeader.setVisibility(View.GONE);
               // Returning here skips the VISIBLE step below, which would otherwise undo the hide.
               return;
            }
         }

         itemView = holder.itemView;
         TextView shownHeader = (TextView)itemView.findViewById(R.id.sectionHeader);
         // Set explicitly because a recycled holder may still carry GONE from an earlier row.
         shownHeader.setVisibility(View.VISIBLE);
      }
   }

   private final void bindHeader(WalletViewHolder holder, int position) {
      // The null fallbacks never apply in practice, since onBindViewHolder calls bindHeader only
      // when userInfo is non-null.
      String availableMoney = (new StringBuilder()).append('￥').append(this.userInfo != null ? this.userInfo.getAvailableDrawMoney() : 0.0D).toString();
      double historyAllMoney = this.userInfo != null ? this.userInfo.getHistoryIncome() : 0.0D;
      (new StringBuilder()).append(this.userInfo != null ? this.userInfo.getDrawmoney() : 0.0D).append('￥').toString();
      UserInfo info = this.userInfo;
      BigDecimal withdrawingMoney;
      if(info != null) {
         double drawMoney = info.getDrawmoney();
         // The difference goes through String.valueOf so that BigDecimal parses the short decimal
         // text rather than the double's full binary expansion; e.g. 100.0 - 30.25 gives "69.75",
         // which rounds to 69.8.
         String difference = String.valueOf(drawMoney - (this.userInfo != null ? this.userInfo.getAvailableDrawMoney() : 0.0D));
         // one decimal place, rounded half up
         withdrawingMoney = new BigDecimal(difference).setScale(1, 4);
      } else {
         withdrawingMoney = null;
      }

      TextView textView = (TextView)holder.itemView.findViewById(R.id.withdrawingMoney);
      textView.setText(String.valueOf(withdrawingMoney));
      textView = (TextView)holder.itemView.findViewById(R.id.historyAllMoney);
      // Shown as the raw double with no currency sign, unlike availableMoney.
      textView.setText(String.valueOf(historyAllMoney));
      textView = (TextView)holder.itemView.findViewById(R.id.availableMoney);
      textView.setText(availableMoney);
      ((Button)holder.itemView.findViewById(R.id.withDrawBtn)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The getter is read at click time, so a callback set after binding is still the one
            // invoked.
            WalletAdapter.this.getOnDrawMoneyClick().invoke();
         }
      });
      ((Button)holder.itemView.findViewById(R.id.drawHistoryBtn)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            WalletAdapter.this.getOnDrawHistoryClick().invoke();
         }
      });
      ((LinearLayout)holder.itemView.findViewById(R.id.availableWithdrawMoneyLyt)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            WalletAdapter.this.getOnAvailableDrawLytClick().invoke();
         }
      });
      ((LinearLayout)holder.itemView.findViewById(R.id.allMoneyLyt)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            WalletAdapter.this.getOnAllMoneyLytClick().invoke();
         }
      });
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder viewHolder;
      View view;
      // The cases must match the values returned by getItemViewType: 0 for the header, 1 for
      // transactions and 100 for the footer.
      switch(viewType) {
      case 0:
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_header, parent, false);
         viewHolder = new WalletViewHolder(view);
         break;
      case 1:
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_item, parent, false);
         viewHolder = new TransactionViewHolder(view);
         break;
      case 100:
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_footer_lyt, parent, false);
         viewHolder = new FooterViewHolder(view);
         break;
      default:
         // Reached only if getItemViewType is changed to return a type not listed above.
         throw new IllegalArgumentException("unknown view type");
      }

      return viewHolder;
   }

   @Override
   public int getItemCount() {
      // header and footer around the transactions
      return this.transactions.size() + 2;
   }

   @Override
   public int getItemViewType(int position) {
      int viewType;
      // With an empty list the count is 2, so position 0 is the header and position 1 is the
      // footer, and no transaction rows appear.
      if(position == 0) {
         viewType = 0;
      } else if(position == this.getItemCount() - 1) {
         viewType = 100;
      } else {
         viewType = 1;
      }

      return viewType;
   }
}
