/*
 * Binds one auth config item to a list row: the text fields, a status label whose text and color
 * depend on the status code, two status icons shown according to status, and a type-dependent
 * picture loaded through Glide. Status codes "0", "1", "2" and "-4" and type codes "1", "2" and
 * "3" choose what is displayed. Any other value, and a null item, falls to the default branches.
 * Clicks go through ItemClickListener, which decides whether onItemClick runs.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.imageloading.GlideApp;
import com.sysabex.carwashbusiness.imageloading.GlideRequests;
import com.sysabex.carwashbusiness.model.AuthConfigItem;

public final class AuthListViewHolder extends RecyclerView.ViewHolder {
    /**
     * The item may be null, and every getter call is guarded for that; only onItemClick is
     * required to be non-null.
     */
    public final void bind(AuthConfigItem item, Function1<? super AuthConfigItem, Unit> onItemClick) {
        Intrinsics.checkParameterIsNotNull(onItemClick, "onItemClick");
        View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        AppCompatTextView textView = (AppCompatTextView)itemView.findViewById(R.id.authFailedInfo);
        Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.authFailedInfo");
        textView.setText((CharSequence)(item != null?item.getFailedInfo():null));
        itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        textView = (AppCompatTextView)itemView.findViewById(R.id.titleTv);
        Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.titleTv");
        textView.setText((CharSequence)(item != null?item.getTitle():null));
        itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        textView = (AppCompatTextView)itemView.findViewById(R.id.authFailedInfo);
        Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.authFailedInfo");
        textView.setText((CharSequence)(item != null?item.getFailedInfo():null));
        itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        textView = (AppCompatTextView)itemView.findViewById(R.id.statusBtn);
        Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.statusBtn");
        // The status is read again before each decision, and null when there is no item, so each
        // block stands alone.
        String status;
        if(item != null) {
            status = item.getStatus();
        } else {
            status = null;
        }

        String statusText;
        if(status != null) {
            // Each known code picks its own label, and null or unknown codes take the fallback
            // branch.
            switch(status) {
                case "0":
                    statusText = "";
                    break;
                case "1":
                    statusText = "";
                    break;
                case "2":
                    statusText = "";
                    break;
                case "-4":
                    statusText = "";
                    break;
                default:
                    statusText = "";
                    break;
            }
        } else {
            statusText = "";
        }
        textView.setText((CharSequence)statusText);
        itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        textView = (AppCompatTextView)itemView.findViewById(R.id.statusBtn);
        Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.statusBtn");
        TextView statusView = (TextView)textView;
        if(item != null) {
            status = item.getStatus();
        } else {
            status = null;
        }

        int textColor;
        // The labeled block lets cases "0", "1", "2" and "-4" leave with a color. Null and unknown
        // codes fall through to a color taken from the item's type, or from an empty type.
        // Example: status "5" with type "3" ends at typeToColor("3").
        resolveColor: {
            if(status != null) {
                switch(status) {
                    case "0":
                        textColor = Color.parseColor("");
                        break resolveColor;
                    case "1":
                        // The item is non-null here because the status was read from it.
                        textColor = Color.parseColor(typeToColor(item.getType()));
                        break resolveColor;
                    case "2":
                        textColor = Color.parseColor("");
                        break resolveColor;
                    case "-4":
                        textColor = Color.parseColor(typeToColor(item.getType()));
                        break resolveColor;
                    default:
                        break;
                }
            }

            String fallbackType;
            if(item == null || (fallbackType = item.getType()) == null) {
                fallbackType = "";
            }

            textColor = Color.parseColor(typeToColor(fallbackType));
        }

        org.jetbrains.anko.Sdk27PropertiesKt.setTextColor(statusView, textColor);
        itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        AppCompatImageView imageView = (AppCompatImageView)itemView.findViewById(R.id.statusIv2);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "itemView.statusIv2");
        // 0 is View.VISIBLE and 8 is View.GONE, so this icon shows only for status "0".
        imageView.setVisibility(Intrinsics.areEqual(item != null ? item.getStatus() : null, "0") ? 0 : 8);
        itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        imageView = (AppCompatImageView)itemView.findViewById(R.id.statusIv1);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "itemView.statusIv1");
        // Visible only for status "1" or "2"; for example "-4" or a null status hides it.
        imageView.setVisibility(!Intrinsics.areEqual(item != null ? item.getStatus() : null, "1")
                && !Intrinsics.areEqual(item != null ? item.getStatus() : null, "2") ? 8 : 0);
        itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        imageView = (AppCompatImageView)itemView.findViewById(R.id.statusIv1);
        if(item != null) {
            status = item.getStatus();
        } else {
            status = null;
        }

        // Only "1" gets the success icon, so status "2" shows the failed icon; for other codes the
        // icon is set but stays hidden.
        imageView.setImageResource(status != null && status.equals("1")
                ? R.drawable.ic_auth_success : R.drawable.ic_auth_failed);
        itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        GlideRequests requests = GlideApp.with(itemView.getContext());
        String type;
        if(item != null) {
            type = item.getType();
        } else {
            type = null;
        }

        // Types "1" and "2" share the wash picture, "3" uses the repair picture, and null or any
        // other type uses the default card.
        int imageRes;
        if(type != null) {
            switch(type) {
                case "1":
                    imageRes = R.drawable.ic_wash_item;
                    break;
                case "2":
                    imageRes = R.drawable.ic_wash_item;
                    break;
                case "3":
                    imageRes = R.drawable.ic_repair_item;
                    break;
                default:
                    imageRes = R.drawable.ic_auth_card_default;
                    break;
            }
        } else {
            imageRes = R.drawable.ic_auth_card_default;
        }

        itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        // Glide loads the drawable by resource ID, boxed as an Integer, into the row's image view.
        requests.load(Integer.valueOf(imageRes)).into((AppCompatImageView)itemView.findViewById(R.id.image));
        // A new listener is made on each bind and captures the current item, so a recycled row
        // opens the item it now shows.
        this.itemView.setOnClickListener((View.OnClickListener)(new ItemClickListener(item, onItemClick)));
    }

    /**
     * Switches on hashCode and then confirms with equals. A one-character string hashes to its
     * char code, so "1" gives 49, "2" gives 50 and "3" gives 51. Null maps to 0, which matches no
     * case.
     */
    private final String typeToColor(String type) {
        switch(type == null ? 0 : type.hashCode()) {
            case 49:
                if(type.equals("1")) {
                    return "";
                }
                break;
            case 50:
                if(type.equals("2")) {
                    return "";
                }
                break;
            case 51:
                if(type.equals("3")) {
                    return "";
                }
        }

        return "";
    }

    public AuthListViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
    }
}
