/*
 * Drives the appointment form from launch to a created order. launch logs a worker in, grants
 * location and storage permissions, feeds a GPS fix and waits for the service and vehicle-type
 * lists. pickBrand answers the brand picker. The first test then enters a plate through the plate
 * dialog, picks a vehicle type and services, and presses create. The started intent is used to
 * build the success page, whose texts, code image path and JPEG save are checked. The second test
 * leaves out the plate and checks that nothing is sent.
 */
package com.sysabex.carwashbusiness.ui.appoint;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.UserOrder;
import com.sysabex.carwashbusiness.model.VehicleBrand;
import com.sysabex.carwashbusiness.ui.garage.VehicleBrandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.ui.material.ServiceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentManagerActivityTest {

    /** A certified worker just logged in, at a GPS fix; the form with its lists (it fetches his auth record itself). */
    private static AppointmentManagerActivity launch() throws Exception {
        logIn("13800000001");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        AppointmentManagerActivity activity = Robolectric.buildActivity(AppointmentManagerActivity.class,
                new Intent(app(), AppointmentManagerActivity.class)).setup().get();
        // Four service rows and three vehicle types are what the later clicks index into: services
        // 0 to 3 and vehicle type 1.
        await("the services", () -> services(activity).getChildCount() == 4
                && ((ViewGroup) activity.findViewById(R.id.vehicleTypeLyt)).getChildCount() == 3);
        return activity;
    }

    private static LinearLayout services(Activity activity) {
        return activity.findViewById(R.id.serviceTypeContainer);
    }

    /** Picks the brand as the brand picker answers request 257. */
    private static void pickBrand(AppointmentManagerActivity activity) throws Exception {
        // The first row of the vehicle info container opens the brand picker; the second row, used
        // in the first test, opens the plate dialog.
        click(((ViewGroup) activity.findViewById(R.id.vehicle_info_container)).getChildAt(0));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(257, picker.requestCode);
        assertEquals(VehicleBrandActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Robolectric records a start for result in the plain start queue too. Taking it out here
        // means later reads of that queue, in the create step and in the no-plate check, see only
        // what comes after the picker.
        assertEquals(picker.intent, shadowOf(activity).getNextStartedActivity());
        VehicleBrand brand = new VehicleBrand();
        brand.setId(111);
        brand.setName("朗逸");
        brand.setFullname("大众 朗逸");
        // The brand goes back under the same extra key the brand picker test reads. It carries id
        // 111 and the full name that the success page shows later.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("com.sysabex.vehicle.brand", brand));
    }

    private static void click(View view) throws Exception {
        view.performClick();
        await("the click", () -> true);
    }

    @Test
    public void valetOrderGoesToItsCreatedPageWhichSavesAsJpeg() throws Exception {
        AppointmentManagerActivity activity = launch();
        pickBrand(activity);

        View plateRow = ((ViewGroup) activity.findViewById(R.id.vehicle_info_container)).getChildAt(1);
        click(plateRow);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VehiclePlateDialog");
        RecyclerView keys = (RecyclerView) ((ViewGroup) dialog.getView().findViewById(R.id.keyboard)).getChildAt(0);
        for (String key : Arrays.asList("浙", "A", "1", "2", "3", "4", "5")) {
            // Each key is awaited before it is clicked, because the key list may not yet have
            // bound that key when the loop reaches it.
            await("the key " + key, () -> key(keys, key) != null);
            click(key(keys, key));
        }
        click(dialog.getView().findViewById(R.id.confirmBtn));
        assertEquals("浙A12345", ((TextView) plateRow.findViewById(R.id.valueTv)).getText().toString());

        click(((ViewGroup) activity.findViewById(R.id.vehicleTypeLyt)).getChildAt(1));   // SUV, rate 1.2
        click(services(activity).getChildAt(3));   // 镀晶护理 selects what it needs
        assertEquals("镀晶护理服务需要外观清洗|打蜡养护| 服务支持", ShadowToast.getTextOfLatestToast());
        click(services(activity).getChildAt(0));   // dropping 外观清洗 drops what needs it
        assertEquals("取消外观清洗服务会将打蜡养护|镀晶护理| 服务一并取消", ShadowToast.getTextOfLatestToast());
        click(services(activity).getChildAt(1));   // 内饰清洁
        click(services(activity).getChildAt(2));   // 打蜡养护, with 外观清洗 again

        // After these clicks the selection is services 0, 1 and 2. Clicking 3 selected 0, 2 and 3;
        // clicking 0 cleared all three; clicking 1 added it; clicking 2 brought 0 back with it.
        click(activity.findViewById(R.id.createBtn));
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent it pulled from the queue, since a
        // lambda can only capture effectively final locals.
        await("the created order", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SuccessOrderActivity.class.getName(), started[0].getComponent().getClassName());
        UserOrder order = (UserOrder) started[0].getSerializableExtra("com.sysabex.user.order");
        assertEquals(180.0, order.getFee(), 0.001);   // (30 + 40 + 80) x 1.2
        // These are the ids of the three chosen services in order, each followed by a comma, the
        // last one included.
        assertEquals("11,12,13,", order.getServiceTypeIds());

        // The success page is built from the very intent the form started, so it sees the same
        // order extra.
        SuccessOrderActivity created = Robolectric.buildActivity(SuccessOrderActivity.class, started[0]).setup().get();
        // The fee of 180 is shown with two decimals after the currency sign.
        assertEquals("订单总价：￥180.00", ((TextView) created.findViewById(R.id.titleTv)).getText().toString());
        assertTrue(((TextView) created.findViewById(R.id.timeTv)).getText().toString().matches("请在之前\\d\\d:\\d\\d:\\d\\d完成支付"));
        assertEquals(Arrays.asList("张伟", "编号：10001"), texts((View) created.findViewById(R.id.nameTv).getParent()));
        assertEquals(Arrays.asList("汽车型号:大众 朗逸", "汽车车牌:浙A12345", "汽车类型:SUV"), texts(created.findViewById(R.id.vehicleInfoContainer)));
        assertEquals(Arrays.asList("支付方式:微信扫描支付、绿呼App扫描支付", "订单编号:" + order.getOrderId(),
                "预约时间:" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(order.getAppointmentTime()),
                "服务内容:外观清洗、内饰清洁、打蜡养护"), texts(created.findViewById(R.id.orderInfoContainer)));
        // Asking the provider with the page as owner and with the page's own factory yields the
        // view model the page already uses, so its title is the value the page set.
        SuccessOrderViewModel codes = android.arch.lifecycle.ViewModelProviders.of(created, created.factory).get(SuccessOrderViewModel.class);
        await("the mini-program code", () -> codes.getTitle().getValue() != null);
        assertTrue(codes.getTitle().getValue().endsWith("/files/qr-wx-" + order.getAppointmentId() + ".jpg"));
        assertEquals(View.GONE, created.findViewById(R.id.imageStateProgressBar).getVisibility());

        shadowOf(created).clickMenuItem(R.id.action_save);
        assertEquals("保存图片成功，请前往外部存储根目录查看文件", ShadowToast.getTextOfLatestToast());
        // The saved file is named from the order id and lies in the external storage root the
        // toast points to. Its first two bytes, FF D8, are the JPEG start-of-image marker.
        byte[] jpeg = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "order-" + order.getOrderId() + ".jpg").toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void anOrderWithoutAPlateIsNotSent() throws Exception {
        AppointmentManagerActivity activity = launch();
        pickBrand(activity);
        Button create = activity.findViewById(R.id.createBtn);
        click(create);
        assertEquals("请选填写车牌号码", ShadowToast.getTextOfLatestToast());
        assertEquals("提交订单", create.getText().toString());   // no order state ever came
        assertNull(android.arch.lifecycle.ViewModelProviders.of(activity, activity.factory)
                .get(AppointmentManagerViewModel.class).getUserOrderState().getValue());
        // pickBrand already took the brand picker's start off the queue, so an empty queue here
        // means create opened no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The key of the plate keyboard that shows this text. */
    private static View key(RecyclerView keys, String text) {
        // Only the keys currently bound as children are searched. The match returned is the key's
        // text view, which the caller clicks, or null when no key shows the text.
        for (int i = 0; i < keys.getChildCount(); i++) {
            TextView key = keys.getChildAt(i).findViewById(R.id.text);
            if (text.contentEquals(key.getText())) return key;
        }
        return null;
    }
}
