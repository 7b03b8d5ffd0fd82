/*
 * Shows a four-field form for binding a bank card and sends it through BankCardViewModel. onCreate
 * sets up the toolbar, subscribes to the view model's save state, builds the input rows and wires
 * the submit button, in that order. A text watcher on each row keeps the submit button enabled
 * only while all four fields hold text. On submit, the field values are copied into the shared
 * bankCard object and checked, then passed to bindBankCard. The save-state observer then changes
 * the button's label and enabled flag and shows either a success dialog or a failure toast. Views
 * are looked up through a per-activity id cache.
 */
package com.sysabex.carwashbusiness.ui.user.bankcard;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.BankCard;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.ui.components.BankAccountFormatWatcher;
import com.sysabex.carwashbusiness.ui.components.WebsiteActivity;
import com.sysabex.carwashbusiness.util.BankAccountInputFilter;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import org.jetbrains.anko.AnkoLogger;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.text.Regex;

public final class BankCardEditActivity extends AppCompatActivity implements BindingMarker, AnkoLogger {
    /**
     * Set by observeBindState during onCreate. The submit click handler reads it, so it must be
     * assigned before any click can arrive.
     */
    private BankCardViewModel viewModel;

    /**
     * Created lazily by findCachedView. Maps layout ids to the views found in this activity's
     * content.
     */
    private HashMap viewCache;

    /**
     * One instance is reused across presses. readInputsIntoBankCard overwrites its four fields
     * from the form on each submit, and this same object is handed to bindBankCard.
     */
    private BankCard bankCard = new BankCard();

    /**
     * Must be set before createViewModel runs, because it is the factory ViewModelProviders uses
     * to build BankCardViewModel with its constructor arguments.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    /**
     * Holds the inflated input rows in display order: index 0 name, 1 opening bank, 2 card number,
     * 3 phone. readInputsIntoBankCard and hasAllFieldsFilled both depend on this order.
     */
    private final ArrayList<View> itemViews = new ArrayList();

    /**
     * ViewModelProviders returns the instance scoped to this activity. After a configuration
     * change, the same BankCardViewModel comes back with its pending request and save state,
     * rather than a fresh one.
     */
    private final BankCardViewModel createViewModel() {
        FragmentActivity fragmentActivity = this;
        ViewModel viewModel = ViewModelProviders.of(fragmentActivity, viewModelFactory).get(BankCardViewModel.class);
        return (BankCardViewModel) viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: findCachedView finds nothing until the layout is set.
        setContentView(R.layout.activity_bank_edit);
        int i = R.id.toolbar;
        View viewById = findCachedView(i);

        Toolbar toolbar = (Toolbar) viewById;
        ActivityUtilsKt.setupToolbar((AppCompatActivity) this, toolbar, R.string.add_bank_card);
        // Assigns the viewModel field that the submit listener reads.
        observeBindState();
        // Besides the agreement link, this call also builds the input rows through
        // buildInputItems.
        setupAgreements();
        setupSubmitButton();
    }

    private final void setupAgreements() {
        AppCompatTextView viewById = (AppCompatTextView) findCachedView(R.id.agreements);
        // The text goes through HTML so the bracketed agreement title is drawn in a coloured font.
        Spanned fromHtml = Html.fromHtml("查看<font color=#3eaeff>《服务协议》</font>");
        viewById.setText(fromHtml);
        AppCompatTextView viewById2 = (AppCompatTextView) findCachedView(R.id.agreements);
        // opens the service agreement page
        viewById2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Anko starts WebsiteActivity with the page address passed as the webUrl extra.
                AnkoInternals.internalStartActivity(BankCardEditActivity.this, WebsiteActivity.class,
                        new Pair[]{TuplesKt.to("webUrl", "https://www.service.example/user-b.html")});
            }
        });
        // The input rows are built here, after the agreement text, not from onCreate directly.
        this.buildInputItems();
    }

    private final void setupSubmitButton() {
        AppCompatButton viewById = (AppCompatButton) findCachedView(R.id.submitBtn);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Reading comes first so the checks see the current text, not values left from an
                // earlier press.
                BankCardEditActivity.this.readInputsIntoBankCard();
                ActivityUtilsKt.hideKeyboard((AppCompatActivity) BankCardEditActivity.this);
                // On the first failed check a toast is shown and no request is sent.
                if (!BankCardEditActivity.this.validateInputs()) {
                    return;
                }
                // Starts the request. The result comes back only through the save-state observer,
                // not as a return value.
                BankCardEditActivity.this.viewModel.bindBankCard(BankCardEditActivity.this.bankCard);
            }
        });
    }

    private final void readInputsIntoBankCard() {
        // A row's position in itemViews picks the BankCard field it fills. A row past index 3
        // would fall into the default case and be ignored.
        for (Object item : this.itemViews) {
            View view = (View) item;
            switch (this.itemViews.indexOf(view)) {
                case 0:
                    BankCard bankCard = this.bankCard;
                    AppCompatEditText viewById = (AppCompatEditText) view.findViewById(R.id.edit);
                    bankCard.setBankAccountRealName(String.valueOf(viewById.getText()));
                    break;
                case 1:
                    bankCard = this.bankCard;
                    viewById = (AppCompatEditText) view.findViewById(R.id.edit);
                    bankCard.setOpeningBank(String.valueOf(viewById.getText()));
                    break;
                case 2:
                    bankCard = this.bankCard;
                    viewById = (AppCompatEditText) view.findViewById(R.id.edit);
                    // the card number is stored without the grouping spaces
                    bankCard.setBankAccount(String.valueOf(viewById.getText()).replace(" ", ""));
                    break;
                case 3:
                    bankCard = this.bankCard;
                    viewById = (AppCompatEditText) view.findViewById(R.id.edit);
                    bankCard.setBankPhone(String.valueOf(viewById.getText()));
                    break;
                default:
            }

        }
    }

    /**
     * Checks the fields in form order and stops at the first problem, showing one toast. Each
     * emptiness check fires only for a non-null empty string. The values set by
     * readInputsIntoBankCard come from String.valueOf, which never returns null.
     */
    private final boolean validateInputs() {

        String bankAccountRealName = bankCard.getBankAccountRealName();
        if (bankAccountRealName != null && bankAccountRealName.length() == 0) {
            Toast toastValidate = Toast.makeText(this, "请先输入持卡人姓名", Toast.LENGTH_SHORT);
            toastValidate.show();
            return false;
        }

        String bankOpening;
        bankOpening = bankCard.getOpeningBank();
        if (bankOpening != null && bankOpening.length() == 0) {
            Toast toastValidate = Toast.makeText(this, "请先输入开户行", Toast.LENGTH_SHORT);
            toastValidate.show();
            return false;
        }


        String bankAccount;
        bankAccount = bankCard.getBankAccount();
        if (bankAccount != null && bankAccount.length() == 0) {
            Toast toastValidate = Toast.makeText(this, "请先输入银行卡号", Toast.LENGTH_SHORT);
            toastValidate.show();
            return false;
        }

        String bankPhone;
        bankPhone = bankCard.getBankPhone();
        if (bankPhone != null && bankPhone.length() == 0) {
            Toast toastValidate = Toast.makeText(this, "请先输入银行预留号码", Toast.LENGTH_SHORT);
            toastValidate.show();
            return false;
        }

        bankPhone = bankCard.getBankPhone();
        // The whole phone string must match: a 1 followed by exactly ten digits, eleven characters
        // in all. For example 13812345678 passes. 1381234567 (ten characters) or a number with a
        // dash fails and shows the format toast. A null phone also ends at that toast.
        if (bankPhone != null && new Regex("1[0-9]{10}").matches((CharSequence) bankPhone)) {
            return true;
        }
        Toast toast = Toast.makeText(this, "请填写正确格式的手机号码", Toast.LENGTH_SHORT);
        toast.show();
        return false;
    }

    /**
     * The container and itemViews are cleared first, so running this again does not duplicate
     * rows. Titles and hints come from two parallel arrays paired by index, so both must keep the
     * same order as the BankCard fields in readInputsIntoBankCard.
     */
    private final void buildInputItems() {
        ((LinearLayout) findCachedView(R.id.itemContainer)).removeAllViews();
        itemViews.clear();
        Integer[] titleIds = {R.string.bank_card_name, R.string.bank_card_opening, R.string.bank_account,
                R.string.bank_card_phone};
        List<String> titles = new ArrayList<>(titleIds.length);
        for (Integer titleId : titleIds) {
            titles.add(getString(titleId));
        }
        Integer[] hintIds = {R.string.bank_card_name_hint, R.string.bank_card_opening_hint,
                R.string.bank_account_hint, R.string.bank_card_phone_hint};
        List<String> list = new ArrayList<>(hintIds.length);
        for (Integer hintId : hintIds) {
            list.add(getString(hintId));
        }
        int index = 0;
        for (String str : titles) {
            // Inflated with attachToRoot false so the container's layout params apply. The row is
            // added to the container explicitly at the end of the loop.
            View viewInflate = getLayoutInflater().inflate(R.layout.item_bank_edit, (LinearLayout) findCachedView(R.id.itemContainer), false);
            itemViews.add(viewInflate);

            AppCompatTextView titleView = (AppCompatTextView) viewInflate.findViewById(R.id.hint);
            titleView.setText(str);
            AppCompatEditText viewById1 = (AppCompatEditText) viewInflate.findViewById(R.id.edit);
            viewById1.setHint((CharSequence) list.get(index));
            AppCompatEditText viewById2 = (AppCompatEditText) viewInflate.findViewById(R.id.edit);
            int inputType;
            // The card-number row takes the date/time class, the phone row the phone class.
            switch (index) {
                case 2:
                    inputType = InputType.TYPE_CLASS_DATETIME;
                    break;
                case 3:
                    inputType = InputType.TYPE_CLASS_PHONE;
                    break;
                default:
                    inputType = InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
                    break;
            }
            viewById2.setInputType(inputType);
            viewById2 = (AppCompatEditText) viewInflate.findViewById(R.id.edit);

            // the last field sends, the others move on to the next one
            int i2;
            if (index == titles.size() - 1) {
                i2 = EditorInfo.IME_ACTION_SEND;
            } else {
                i2 = EditorInfo.IME_ACTION_NEXT;
            }
            viewById2.setImeOptions(i2);
            View divider = viewInflate.findViewById(R.id.line);
            // The divider is hidden only under the last row.
            if (index == titles.size() - 1) {
                i2 = View.GONE;
            } else {
                i2 = View.VISIBLE;
            }
            divider.setVisibility(i2);
            // Only the card-number row gets BankAccountInputFilter and BankAccountFormatWatcher.
            // setFilters replaces any filters the layout declared on that field.
            if (index == 2) {
                viewById2 = (AppCompatEditText) viewInflate.findViewById(R.id.edit);
                InputFilter[] inputFilterArr = new InputFilter[1];
                inputFilterArr[0] = new BankAccountInputFilter();
                viewById2.setFilters(inputFilterArr);
                ((AppCompatEditText) viewInflate.findViewById(R.id.edit)).addTextChangedListener((TextWatcher) new BankAccountFormatWatcher());
            }
            ((AppCompatEditText) viewInflate.findViewById(R.id.edit)).addTextChangedListener((TextWatcher) new TextWatcher() {
                @Override
                public void afterTextChanged(Editable it) {
                    AppCompatButton appCompatButton = (AppCompatButton) findCachedView(R.id.submitBtn);
                    boolean hasAllFieldsFilled = BankCardEditActivity.this.
                            hasAllFieldsFilled();
                    appCompatButton.setEnabled(hasAllFieldsFilled);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int startInput, int lengthBefore, int lengthAfter) {
                    AppCompatButton appCompatButton = (AppCompatButton) findCachedView(R.id.submitBtn);
                    boolean hasAllFieldsFilled = BankCardEditActivity.this.
                            hasAllFieldsFilled();
                    appCompatButton.setEnabled(hasAllFieldsFilled);
                }

                @Override
                public void onTextChanged(CharSequence s, int startInput, int lengthBefore, int lengthAfter) {
                    boolean hasAllFieldsFilled;
                    AppCompatButton appCompatButton;
                    appCompatButton = (AppCompatButton) findCachedView(R.id.submitBtn);
                    hasAllFieldsFilled = BankCardEditActivity.this.
                            hasAllFieldsFilled();
                    appCompatButton.setEnabled(hasAllFieldsFilled);
                    String logTag = getLoggerTag();

                    // The log message is built only when INFO logging is enabled for this tag.
                    if (Log.isLoggable(logTag, Log.INFO)) {
                        String str = "button enable " + BankCardEditActivity.this.hasAllFieldsFilled();
                        Log.i(logTag, str);
                    }
                }
            });
            // Only the last row, the phone, can submit from the keyboard.
            if (index == titles.size() - 1) {
                ((AppCompatEditText) viewInflate.findViewById(R.id.edit)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                        // 4 is EditorInfo.IME_ACTION_SEND, the action set on this row above.
                        // Clicking the submit button runs the same read, check and bind path as a
                        // tap.
                        if (actionId == 4) {
                            ((AppCompatButton) findCachedView(R.id.submitBtn)).performClick();
                        }
                        // Returning false leaves the editor's default action handling in place.
                        return false;
                    }
                });
            }

            ((LinearLayout) findCachedView(R.id.itemContainer)).addView(viewInflate);
            // Advancing once per row keeps the titles, hints and row-specific settings aligned.
            index++;
        }

    }

    /**
     * Collects the rows whose edit field has no characters and returns true only if none were
     * found. With no rows at all it returns true. The raw text length is used, so a field holding
     * only spaces counts as filled.
     */
    private final boolean hasAllFieldsFilled() {
        List<View> emptyList = new ArrayList<>();
        for (View itemView : itemViews) {
            String logTag = getLoggerTag();
            if (Log.isLoggable(logTag, Log.INFO)) {
                String str = "view edit:" + (AppCompatEditText) itemView.findViewById(R.id.edit);
                Log.i(logTag, str);
            }
            AppCompatEditText appCompatEditText = (AppCompatEditText) itemView.findViewById(R.id.edit);
            if (appCompatEditText.length() == 0) {
                emptyList.add(itemView);
            }
        }
        return emptyList.isEmpty();
    }

    /**
     * Observes saveState with this activity as lifecycle owner, so updates stop once it is
     * destroyed. LiveData also redelivers the latest value to a newly attached observer, such as
     * one from a recreated activity.
     */
    private final void observeBindState() {
        BankCardViewModel viewModel = createViewModel();
        viewModel.getSaveState().observe(this, (Observer) new Observer() {
            @Override
            public void onChanged(Object o) {
                renderState((NetworkState) o);
            }

            private final void renderState(NetworkState state) {
                Status status;
                // A null state, or a status other than the three handled below, leaves the button
                // unchanged.
                if (state == null) {
                    status = null;
                } else {
                    status = state.getStatus();
                }

                if (status != null) {
                    switch (status) {
                        // While a request runs, the button is disabled and relabelled so it cannot
                        // be pressed again.
                        case RUNNING:
                            AppCompatButton appCompatButton = (AppCompatButton) findCachedView(R.id.submitBtn);
                            appCompatButton.setEnabled(false);
                            appCompatButton = (AppCompatButton) findCachedView(R.id.submitBtn);
                            appCompatButton.setText("正在绑定银行卡...");
                            break;
                        // Restores the normal label and enabled state before showing the dialog.
                        case SUCCESS:
                            appCompatButton = (AppCompatButton) findCachedView(R.id.submitBtn);
                            appCompatButton.setEnabled(true);
                            appCompatButton = (AppCompatButton) findCachedView(R.id.submitBtn);
                            appCompatButton.setText(getString(R.string.bindBankCardBtn));
                            showSuccessDialog();
                            break;
                        case FAILED:
                            appCompatButton = (AppCompatButton) findCachedView(R.id.submitBtn);
                            appCompatButton.setEnabled(true);
                            appCompatButton = (AppCompatButton) findCachedView(R.id.submitBtn);
                            appCompatButton.setText(getString(R.string.bindBankCardBtn));
                            String str2 = state.getMsg();
                            // A null message shows an empty toast instead of failing.
                            Toast failureToast = Toast.makeText(BankCardEditActivity.this, (CharSequence) (str2 != null ? str2 : ""), Toast.LENGTH_SHORT);
                            failureToast.show();
                            break;
                        default:
                    }

                }
            }
        });
        // Stored after the observer is attached. The submit listener reads this field.
        this.viewModel = viewModel;
    }

    /**
     * Taps outside the dialog do not close it. Its button dismisses the dialog and calls
     * onBackPressed to leave this screen.
     */
    private final void showSuccessDialog() {
        AlertDialog.Builder successDialogBuilder = new AlertDialog.Builder(this, R.style.SuccessDialog);
        // Inflated with no parent because the AlertDialog supplies the container.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_bind_bank_card_success, null);
        successDialogBuilder.setView(dialogView);
        AlertDialog dialog = successDialogBuilder.create();
        AppCompatTextView viewById = (AppCompatTextView) dialogView.findViewById(R.id.addSuccessBtn);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dialog.dismiss();
                BankCardEditActivity.this.onBackPressed();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Calls findViewById only when the id is not in the cache. A null result is stored too, but
     * get then returns null again, so a missing view is looked up afresh on every call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);

            this.viewCache.put(i, view);
        }
        return view;
    }


    /**
     * Delegates to Anko's default tag. The isLoggable checks and Log.i calls above use it.
     */
    @Override
    public String getLoggerTag() {
        return AnkoLogger.DefaultImpls.getLoggerTag(this);
    }
}
