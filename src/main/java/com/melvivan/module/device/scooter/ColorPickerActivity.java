/*
 * Lets the user edit the colors of one scooter light mode; launch passes the mode number as the
 * "index" extra. initView inflates a layout with one, two or eight color slots, loads the mode's
 * saved hex strings from ScManager's scooter data into colorValues, paints each slot as a filled
 * oval and selects slot 0. Tapping a slot selects it and seeds the picker with that slot's color.
 * A primary-color callback from the picker only repaints the selected slot. An accent-color
 * callback stores the new hex into colorValues and, when a device is connected, sends all the
 * slots joined into one string.
 */
package com.melvivan.module.device.scooter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvivan.model.ScooterData;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.widget.colorpicker.ColorPickerLayout;
import com.elnoto.R;

import colors.ColorListener;

import app.util3.AndroidUtils;
import app.util3.ToastUtils;

public class ColorPickerActivity extends BaseActivity {

    /**
     * Slot counts per mode: mode 6 has 2 slots, mode 7 has 8, and every other mode has 1.
     */
    private final static int COLOR_SLOT_SINGLE = 1;
    private final static int COLOR_SLOT_DUAL = 2;
    private final static int COLOR_SLOT_MATRIX = 8;

    /**
     * Read from the "index" extra, defaulting to 0. It indexes lightsValues and also serves as the
     * mode number for getColorsForMode and sendColorData.
     */
    private int lightsMode;
    private String[] lightsValues;
    private ColorPickerLayout colorPickerLayout;

    /**
     * Stays -1 until selectSlot(0) runs in initView. It is used as an index into both colorValues
     * and the slot views.
     */
    private int selectedSlot = -1;
    /**
     * This is the array held by ScooterData itself, not a copy, so writes in setAccentColor change
     * ScManager's scooter object. It is null when there is no scooter data or the mode is unknown.
     */
    private String[] colorValues;
    private ImageView colorSlot1View, colorSlot2View, colorSlot3View, colorSlot4View;
    private ImageView colorSlot5View, colorSlot6View, colorSlot7View, colorSlot8View;

    private void clearSlotImage(ImageView slotView) {
        if (slotView != null) {
            slotView.setImageDrawable(null);
        }
    }

    /**
     * Returns null for -1 or any index outside 0 to 7, and also for slots absent from the inflated
     * layout. This makes the first clearSlotImage call, made while selectedSlot is -1, a no-op.
     */
    private ImageView getSlotView(int index) {
        switch (index) {
            case 0:
                return colorSlot1View;
            case 1:
                return colorSlot2View;
            case 2:
                return colorSlot3View;
            case 3:
                return colorSlot4View;
            case 4:
                return colorSlot5View;
            case 5:
                return colorSlot6View;
            case 6:
                return colorSlot7View;
            case 7:
                return colorSlot8View;
            default:
                return null;
        }
    }

    /**
     * The same count decides how many slots loadSavedColors paints and the count sent along with
     * the color data.
     */
    private int getSlotCount(int mode) {
        if (mode == 6) {
            return COLOR_SLOT_DUAL;
        }
        if (mode == 7) {
            return COLOR_SLOT_MATRIX;
        }
        return COLOR_SLOT_SINGLE;
    }

    /**
     * Entries are concatenated with no separator across the whole array, not just the active
     * slots. For example, {"FF0000","00FF00"} becomes "FF000000FF00".
     */
    private String joinColorValues() {
        StringBuilder builder = new StringBuilder();
        for (String colorValue : colorValues) {
            builder.append(colorValue);
        }
        return builder.toString();
    }

    /**
     * Alpha is dropped. For example, 0xFF0A80FF becomes "0A80FF".
     */
    private String toHexColor(int colorValue) {
        return toHexComponent(Color.red(colorValue)) +
                toHexComponent(Color.green(colorValue)) +
                toHexComponent(Color.blue(colorValue));
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse. A six-digit
     * value gives an opaque color.
     */
    private int parseHexColor(String hexColor) {
        return Color.parseColor("#" + hexColor);
    }

    private String toHexComponent(int component) {
        String value = Integer.toHexString(component).toUpperCase();
        // Pads one-digit components so each takes two characters. For example, 10 becomes "A" and
        // then "0A".
        return value.length() < 2 ? "0" + value : value;
    }

    private String[] getColorsForMode(ScooterData scooterData, int mode) {
        switch (mode) {
            case 0:
                return scooterData.monochrome_breath;
            case 1:
                return scooterData.monochrome_ripe;
            case 2:
                return scooterData.monochrome_meteor;
            case 3:
                return scooterData.monochrome_flow;
            case 4:
                return scooterData.two_breath;
            case 5:
                return scooterData.two_flow;
            case 6:
                return scooterData.colorful_breath;
            case 7:
                return scooterData.colorful_flow;
            default:
                return null;
        }
    }

    /**
     * The marker is cleared from the previous slot only when the selection changes. It is drawn as
     * the image, while the slot's color is the background, so clearing it leaves the color in
     * place.
     */
    private void selectSlot(int slotIndex) {
        if (selectedSlot != slotIndex) {
            clearSlotImage(getSlotView(selectedSlot));
        }
        selectedSlot = slotIndex;
        applySelectedColor();
        ImageView slotView = getSlotView(selectedSlot);
        if (slotView != null) {
            slotView.setImageResource(R.drawable.sc_color_picker);
        }
    }

    private void applySelectedColor() {
        if (colorValues != null) {
            // Assumes colorValues has an entry at selectedSlot.
            int color = parseHexColor(colorValues[selectedSlot]);
            colorPickerLayout.setInitColor(color);
        }
    }

    /**
     * Returns early, leaving the slots unpainted and colorValues unset, when there is no scooter
     * data or the mode is unknown. Only the first slotCount entries are read.
     */
    private void loadSavedColors(int mode) {
        ScooterData scooterData = ScManager.getInstance().getScooter();
        if (scooterData == null) {
            return;
        }
        colorValues = getColorsForMode(scooterData, mode);
        if (colorValues == null) {
            return;
        }
        int slotCount = getSlotCount(mode);
        for (int i = 0; i < slotCount; i++) {
            ImageView slotView = getSlotView(i);
            if (slotView != null) {
                paintSlotView(parseHexColor(colorValues[i]), slotView);
            }
        }
    }

    private void paintSlotView(int color, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
        // The SRC mode replaces the oval's pixels with the color, giving a solid disc that sits
        // beneath the marker image.
        shapeDrawable.setColorFilter(color, PorterDuff.Mode.SRC);
        imageView.setBackground(shapeDrawable);
    }

    public static void launch(Context context, int index) {
        Intent intent = new Intent(context, ColorPickerActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_color_picker;
    }

    @Override
    protected void initData() {
        // Write-color results are received, but no state leads to any action.
        ScManager.getInstance().getStateLiveData().observe(this, new Observer<ScManager.ScooterStateData>() {
            @Override
            public void onChanged(@Nullable ScManager.ScooterStateData scooterStateData) {
                if (scooterStateData == null) {
                    return;
                }
                ScManager.ScooterStateData.ScooterState state = scooterStateData.state;
                if (state == null) {
                    return;
                }
                switch (state) {
                    case WRITE_COLOR_FAIL:
                        break;
                    case WRITE_COLOR_SUCCESS:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        lightsMode = intent.getIntExtra("index", 0);
        lightsValues = getResources().getStringArray(R.array.scooter_lights_val);
        setToolbarTitle(getString(R.string.color_settings));
        setToolbarBackIcon(R.drawable.left_back_icon);

        TextView lightModeTextView = customFindViewById(R.id.act_color_picker_lights_mode_tv);
        // lightsMode must be a valid index into scooter_lights_val, or this line throws.
        lightModeTextView.setText(lightsValues[lightsMode]);

        ViewStub selectColorViewStub = findViewById(R.id.select_color_vstb);
        // 如果是渐变（呼吸胦和彩流），则需要展示多个颜色选项
        if (lightsMode >= 0 && lightsMode <= 5) {
            selectColorViewStub.setLayoutResource(R.layout.one_color_layout);
        } else if (lightsMode == 7) {
            selectColorViewStub.setLayoutResource(R.layout.multi_color_layout);
        } else {
            //渐变只有两个颜色值需要展示
            selectColorViewStub.setLayoutResource(R.layout.two_color_layout);
        }
        // Mode 6 falls through to the two-color layout, which matches getSlotCount's two slots.
        // The stub must be inflated before the slot lookups below, because the slot views live in
        // the inflated layout.
        selectColorViewStub.inflate();
        colorSlot1View = customFindViewById(R.id.color_picker_iv);
        // This view is used without a null check, so each of the three layouts must contain
        // color_picker_iv.
        colorSlot1View.setOnClickListener(this);
        colorSlot2View = customFindViewById(R.id.color_picker_2_iv);
        // Slots 2 to 8 exist only in some layouts, so each lookup may return null and is then
        // skipped.
        if (colorSlot2View != null) {
            colorSlot2View.setOnClickListener(this);
        }
        colorSlot3View = customFindViewById(R.id.color_picker_3_iv);
        if (colorSlot3View != null) {
            colorSlot3View.setOnClickListener(this);
        }
        colorSlot4View = customFindViewById(R.id.color_picker_4_iv);
        if (colorSlot4View != null) {
            colorSlot4View.setOnClickListener(this);
        }
        colorSlot5View = customFindViewById(R.id.color_picker_5_iv);
        if (colorSlot5View != null) {
            colorSlot5View.setOnClickListener(this);
        }
        colorSlot6View = customFindViewById(R.id.color_picker_6_iv);
        if (colorSlot6View != null) {
            colorSlot6View.setOnClickListener(this);
        }
        colorSlot7View = customFindViewById(R.id.color_picker_7_iv);
        if (colorSlot7View != null) {
            colorSlot7View.setOnClickListener(this);
        }
        colorSlot8View = customFindViewById(R.id.color_picker_8_iv);
        if (colorSlot8View != null) {
            colorSlot8View.setOnClickListener(this);
        }
        colorPickerLayout = customFindViewById(R.id.color_picker_layout);
        colorPickerLayout.setColorPickerListener(new ColorListener() {
            @Override
            public void setPrimaryColor(int color) {
                // Repaints the preview only; nothing is stored or sent.
                paintSlotView(color, getSlotView(selectedSlot));
            }

            @Override
            public void setAccentColor(int accentColor) {
                String hexColor = toHexColor(accentColor);
                // The value is ignored when no slot is selected or no colors are loaded. When the
                // device is disconnected, the new value is still stored in colorValues but not
                // sent.
                if (selectedSlot != -1 && colorValues != null) {
                    colorValues[selectedSlot] = hexColor;
                    if (ScManager.getInstance().isConnected()) {
                        // For example, mode 6 with {"FF0000","0000FF"} sends (6, 2,
                        // "FF00000000FF").
                        ScManager.getInstance().sendColorData(lightsMode, getSlotCount(lightsMode), joinColorValues());
                    } else {
                        ToastUtils.show(getString(R.string.device_not_connected), getApplicationContext());
                    }
                }
            }
        });

        // Loading runs before selectSlot(0), so applySelectedColor finds colorValues when seeding
        // the picker.
        loadSavedColors(lightsMode);
        selectSlot(0);

    }


    @Override
    protected boolean isSetupToolbar() {
        return true;
    }


    @Override
    public void onClick(View v) {
        if (AndroidUtils.isFastDoubleClick()) {
            return;
        }
        // Each slot view's id maps to its zero-based slot index.
        switch (v.getId()) {
            case R.id.color_picker_iv:
                selectSlot(0);
                break;
            case R.id.color_picker_2_iv:
                selectSlot(1);
                break;
            case R.id.color_picker_3_iv:
                selectSlot(2);
                break;
            case R.id.color_picker_4_iv:
                selectSlot(3);
                break;
            case R.id.color_picker_5_iv:
                selectSlot(4);
                break;
            case R.id.color_picker_6_iv:
                selectSlot(5);
                break;
            case R.id.color_picker_7_iv:
                selectSlot(6);
                break;
            case R.id.color_picker_8_iv:
                selectSlot(7);
                break;
            default:
                break;
        }
    }

}
