/*
 * Lists contact entries in a screen backed by ContactViewModel. The activity attaches observers to
 * the view model's network-state and contact-list LiveData, then asks it to load, and each emitted
 * list rebuilds the rows. A type code on each contact picks its icon and its tap action: type "1"
 * offers a phone call and type "2" offers a QQ chat, each behind a confirmation dialog. A
 * configuration-retention flag keeps recreated instances from starting the load again.
 */
package com.sysabex.carwashbusiness.ui.user.setting;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.model.Contact;
import com.sysabex.carwashbusiness.ui.components.CommonDialog;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.anko.IntentsKt;

public final class ContactActivity extends AppCompatActivity implements BindingMarker
{
    /**
     * Injected before onCreate runs; obtainViewModel depends on it, so reaching onCreate without
     * injection would fail there.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    private HashMap viewCache;

    /**
     * ViewModelProviders scopes the view model to this activity, so a recreated activity gets the
     * same ContactViewModel and its LiveData back.
     */
    private ContactViewModel obtainViewModel()
    {
        ViewModel viewModel = ViewModelProviders.of(this, viewModelFactory).get(ContactViewModel.class);
        return (ContactViewModel) viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Toolbar toolbar = (Toolbar) findCachedViewById(R.id.toolbar);
        ActivityUtilsKt.setupToolbar(this, toolbar, R.string.contact_us);
        observeViewModel();
    }

    /**
     * Any non-null value works here; after recreation getLastCustomNonConfigurationInstance
     * returns it, which tells observeViewModel that loading has already started.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        return Boolean.TRUE;
    }

    private void observeViewModel()
    {
        ContactViewModel viewModel = obtainViewModel();
        (viewModel.getNetworkStateLiveData())
                .observe(this, NoOpNetworkStateObserver.instance);
        viewModel.getContactsLiveData()
                .observe(this, new ContactsObserver());
        // Loading starts after both observers are attached, once per view model; a recreated
        // activity reuses what is already loading. Values are posted, so they reach the
        // observers on the main thread.
        if (getLastCustomNonConfigurationInstance() == null)
            viewModel.loadContacts();
    }

    /**
     * Removes every existing row, then inflates one row per contact in list order, so an empty
     * list leaves the container empty.
     */
    private void renderContacts(List<Contact> contacts)
    {
        ((LinearLayout) findCachedViewById(R.id.itemContainer)).removeAllViews();
        int index = 0;
        Iterator iterator = contacts.iterator();
        while (iterator.hasNext())
        {
            final Contact contact = (Contact) iterator.next();

            View itemView = getLayoutInflater().inflate(R.layout.user_item, (LinearLayout) findCachedViewById(R.id.itemContainer), false);
            // The row title is description and content joined by a colon; a null part appears as
            // the text "null" through string concatenation.
            String textStr = contact.getDescrition() + ":" + contact.getContent();
            TextView title = itemView.findViewById(R.id.title);
            title.setText(textStr);
            ((AppCompatImageView) itemView.findViewById(R.id.icon)).setImageResource(iconResourceFor(contact.getType()));
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A null type matches no case, so the tap does nothing.
                    String type = contact.getType();
                    if (type != null)
                    {
                        // The switch on hashCode followed by equals matches single-character
                        // codes: "1".hashCode() is 49 (the char value), so case 49 handles "1",
                        // case 50 handles "2", and so on up to 55 for "7".
                        switch (type.hashCode())
                        {
                            case 49:
                                if (type.equals("1"))
                                {
                                    // Shows a confirmation dialog with the number; the call only
                                    // happens when the confirm button is pressed.
                                    new CommonDialog(ContactActivity.this)
                                            .setMessage("是否拨打电话：" + contact.getContent() + "?")
                                            .setButtonListener(new CommonDialog.OnDialogButtonClickListener()
                                            {
                                                @Override
                                                public void onButtonClick(Dialog dialog, boolean confirm)
                                                {
                                                    if (confirm)
                                                        IntentsKt.makeCall(ContactActivity.this, contact.getContent() == null ? "" : contact.getContent());
                                                }
                                            }).show();
                                }
                                break;
                            case 50:
                                if (type.equals("2"))
                                {
                                    // Same confirm-then-act pattern as the phone case, but the
                                    // action opens a QQ chat with the contact's content as the QQ
                                    // number.
                                    new CommonDialog(ContactActivity.this)
                                            .setMessage("是否前往QQ：" + contact.getContent() + "?")
                                            .setButtonListener(new CommonDialog.OnDialogButtonClickListener()
                                            {
                                                @Override
                                                public void onButtonClick(Dialog dialog, boolean confirm)
                                                {
                                                    if (confirm)
                                                        ContactActivity.this.openQqChat(contact.getContent() == null ? "" : contact.getContent());
                                                }
                                            }).show();
                                }
                                break;
                            case 51:
                                if (type.equals("3"))
                                {
                                    //微信

                                }
                                break;
                            case 52:
                                if (type.equals("4"))
                                {
                                    //邮箱

                                }
                                break;
                            case 53:
                                if (type.equals("5"))
                                {
                                    //地址

                                }
                                break;
                            case 54:
                                if (type.equals("6"))
                                {
                                    //邮编

                                }
                                break;
                            case 55:
                                if (type.equals("7"))
                                {
                                    //手机

                                }
                                break;
                        }
                    }
                }
            });
            ((LinearLayout) findCachedViewById(R.id.itemContainer)).addView(itemView);
            // Hides the separator only on the last row; for a three-item list, that is the row
            // where index is 2.
            if (index == contacts.size() - 1)
            {
                View line = itemView.findViewById(R.id.line);
                line.setVisibility(View.GONE);
            }

            ++index;
        }


    }

    /**
     * 打开QQ会话界面
     *
     * @param qq 要跳转的qq号
     */
    private void openQqChat(String qq)
    {
        // The QQ number is appended to the URI without encoding, so the content must already be a
        // bare number.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
        try
        {
            // Starting the activity throws when no installed app can handle the mqqwpa scheme; the
            // catch turns that into a short toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(ContactActivity.this, "打开QQ失败，可能未安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 得到联系方式icon资源
     *
     * @param type 类型
     * @return 资源id
     */
    private int iconResourceFor(String type)
    {
        // The WeChat icon is the default, so a null type or a code outside "1" to "7" also gets
        // it.
        int iconRes = R.drawable.contactus_weixin_icon;
        if (type != null)
        {
            // Uses the same hashCode-then-equals matching as the click handler; for example, "5"
            // hashes to 53 and selects the address icon.
            switch (type.hashCode())
            {
                case 49:
                    if (type.equals("1"))
                    {
                        iconRes = R.drawable.contactus_servicetel_icon;
                    }
                    break;
                case 50:
                    if (type.equals("2"))
                    {
                        iconRes = R.drawable.contactus_qq_icon;
                    }
                    break;
                case 51:
                    if (type.equals("3"))
                    {
                        iconRes = R.drawable.contactus_weixin_icon;
                    }
                    break;
                case 52:
                    if (type.equals("4"))
                    {
                        iconRes = R.drawable.contactus_email_icon;
                    }
                    break;
                case 53:
                    if (type.equals("5"))
                    {
                        iconRes = R.drawable.contactus_address_icon;
                    }
                    break;
                case 54:
                    if (type.equals("6"))
                    {
                        iconRes = R.drawable.contactus_postcode_icon;
                    }
                    break;
                case 55:
                    if (type.equals("7"))
                    {
                        iconRes = R.drawable.contactus_phone_icon;
                    }
                    break;
            }
        }

        return iconRes;
    }

    /**
     * Same lazy id-to-view cache as in other activities: a stored non-null view is returned
     * without calling findViewById again.
     */
    public View findCachedViewById(int id)
    {
        if (viewCache == null)
            viewCache = new HashMap();

        View view = (View) viewCache.get(id);
        if (view == null)
        {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Inner observer that casts each emitted value to a contact list and forwards it to
     * renderContacts on the enclosing activity.
     */
    final class ContactsObserver implements Observer
    {
        ContactsObserver()
        {
        }

        @Override
        public void onChanged(Object t)
        {
            handleContacts((List<Contact>) t);
        }

        public final void handleContacts(List<Contact> contacts)
        {
            // A null emission is skipped, so the rows that are already shown stay in place.
            if (contacts != null)
                renderContacts(contacts);
        }
    }
}
