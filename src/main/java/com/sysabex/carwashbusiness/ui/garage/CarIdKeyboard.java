/*
 * On-screen keyboard for entering a vehicle plate: a nine-column grid of keys backed by one
 * RecyclerView adapter whose item list is swapped between three prebuilt sets. The constructor
 * fills the sets: province short names from resources, the letters A to Z, and digits followed by
 * letters. It then builds the grid, showing provinces first. setKeyboardType switches the visible
 * set, and setOnItemClickListener forwards taps with the key's position and text.
 */
package com.sysabex.carwashbusiness.ui.garage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CarIdKeyboard extends FrameLayout {

    private final String[] letters;
    private final String[] digits;
    private OnItemClickListener itemClickListener;
    private KeyboardAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * 1 shows provinces, 2 shows letters, and any other value shows the digit-and-letter set; it
     * starts at 1 to match the adapter's initial list.
     */
    private int keyboardType;
    private ArrayList<String> provinces;
    private ArrayList<String> letterItems;
    private ArrayList<String> allItems;

    public interface OnItemClickListener {
        void onItemClick(int position, String id);
    }

    /**
     * Holds the list reference it is given, so the list must not change without a notify call.
     */
    private static class KeyboardAdapter extends RecyclerView.Adapter<KeyboardAdapter.KeyboardViewHolder> {
        private ArrayList<String> items;
        private OnItemClickListener itemClickListener;

        public KeyboardAdapter(ArrayList<String> items) {
            this.items = items;
        }

        public void setItemClickListener(OnItemClickListener keyboard) {
            this.itemClickListener = keyboard;
        }

        public CarIdKeyboard.KeyboardAdapter.KeyboardViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_id_keyboard_item, parent, false);
            return new KeyboardViewHolder(view);
        }

        public void setItems(ArrayList<String> newItems) {
            // Compares references, so passing the list already shown skips the full refresh; a
            // different list with equal contents still redraws every key.
            if(this.items != newItems) {
                this.items = newItems;
                this.notifyDataSetChanged();
            }

        }

        public void bind(KeyboardViewHolder holder, int position) {
            holder.textView.setText((CharSequence)this.items.get(position));
            // The lambda captures the position at bind time, and a fresh listener is set on every
            // bind, so a rebound holder reports its current key.
            holder.textView.setOnClickListener((v) -> {
                this.onItemClicked(position, v);
            });
        }

        private void onItemClicked(int position, View it) {
            // Taps made before a listener is set are dropped.
            if(this.itemClickListener != null) {
                this.itemClickListener.onItemClick(position, (String)this.items.get(position));
            }

        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(KeyboardViewHolder holder, int i) {
            this.bind(holder, i);
        }

        @Override
        public KeyboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createItemView(parent, viewType);
        }

        static class KeyboardViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            KeyboardViewHolder(View itemView) {
                super(itemView);
                this.textView = (TextView)itemView.findViewById(R.id.text);
            }
        }
    }

    /**
     * Order matters here. loadItems needs the digit and letter arrays and the three lists, and
     * setupRecyclerView needs provinces filled, so both calls come last.
     */
    public CarIdKeyboard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.digits = "0,1,2,3,4,5,6,7,8,9".split(",");
        // Uppercasing before splitting yields 26 keys, "A" through "Z".
        this.letters = "a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z".toUpperCase().split(",");
        this.keyboardType = 1;
        this.provinces = new ArrayList();
        this.letterItems = new ArrayList();
        this.allItems = new ArrayList();
        this.loadItems();
        this.setupRecyclerView(context);
    }

    private void setupRecyclerView(Context context) {
        this.removeAllViews();
        this.recyclerView = new RecyclerView(context);
        // Nine keys per row; for example, the 36 digit-and-letter keys fill exactly four rows.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 9);
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new KeyboardAdapter(this.provinces);
        this.recyclerView.setAdapter((RecyclerView.Adapter)this.adapter);
        // -1 is MATCH_PARENT in both directions, so the grid fills this frame.
        ViewGroup.LayoutParams params = new LayoutParams(-1, -1);
        this.recyclerView.setLayoutParams(params);
        this.addView((View)this.recyclerView);
    }

    private void loadItems() {
        String[] shortNames = this.getResources().getStringArray(R.array.car_id_province_short_names);
        this.provinces.addAll(Arrays.asList(shortNames));
        this.letterItems.addAll(Arrays.asList(this.letters));
        // allItems lists the ten digits first and then the 26 letters, so position 10 in that set
        // is "A".
        this.allItems.addAll(Arrays.asList(this.digits));
        this.allItems.addAll(Arrays.asList(this.letters));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = (OnItemClickListener)listener;
        // The adapter is built in the constructor, so this can be called at any time after the
        // view exists.
        this.adapter.setItemClickListener((OnItemClickListener)listener);
    }

    public void setKeyboardType(int type) {
        this.keyboardType = type;
        switch(this.keyboardType) {
            case 1:
                this.adapter.setItems(this.provinces);
                break;
            case 2:
                this.adapter.setItems(this.letterItems);
                break;
            default:
                this.adapter.setItems(this.allItems);
        }

    }
}
