/*
 * Keeps the plate in a buffer, and each key press, each delete and the initial view setup go
 * through update. Update redraws the text and picks the keyboard layout from the plate's length.
 * Confirm accepts seven or eight characters; the listener is held only in a field set by show.
 */
package com.sysabex.carwashbusiness.ui.garage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sysabex.carwashbusiness.R;

/**
 * Plate entry on the CarIdKeyboard: the province first, then the letter of the city, then five or
 * six digits and letters. Confirm hands a complete plate to the listener.
 */
public class VehiclePlateDialog extends DialogFragment {
    private static final int MIN_LENGTH = 7;
    private static final int MAX_LENGTH = 8;

    public interface OnPlateSelectedListener {
        void onPlateSelected(String plate);
    }

    private final StringBuilder plate = new StringBuilder();
    private OnPlateSelectedListener listener;
    private TextView plateTv;
    private CarIdKeyboard keyboard;

    public void show(FragmentManager manager, OnPlateSelectedListener listener) {
        this.listener = listener;
        show(manager, "VehiclePlateDialog");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_vehicle_plate, container, false);
        plateTv = view.findViewById(R.id.plateTv);
        keyboard = view.findViewById(R.id.keyboard);
        keyboard.setOnItemClickListener((position, key) -> {
            // Key presses past eight characters are ignored.
            if (plate.length() < MAX_LENGTH) {
                plate.append(key);
                update();
            }
        });
        view.findViewById(R.id.deleteBtn).setOnClickListener(v -> {
            if (plate.length() > 0) {
                plate.deleteCharAt(plate.length() - 1);
                update();
            }
        });
        view.findViewById(R.id.confirmBtn).setOnClickListener(v -> {
            // Below seven characters a toast is shown and the dialog stays open.
            if (plate.length() < MIN_LENGTH) {
                Toast.makeText(getContext(), "请输入完整的车牌号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // A dialog recreated by the system never went through show, so confirm then only
            // dismisses.
            if (listener != null) {
                listener.onPlateSelected(plate.toString());
            }
            dismiss();
        });
        // Sets the empty text and the first keyboard layout before the view is shown.
        update();
        return view;
    }

    /** Shows the plate so far and the keys of its next character. */
    private void update() {
        plateTv.setText(plate);
        // Layout 1 for an empty plate, 2 after one character, 3 after that; deleting back to one
        // character returns to 2.
        keyboard.setKeyboardType(plate.length() == 0 ? 1 : plate.length() == 1 ? 2 : 3);
    }
}
