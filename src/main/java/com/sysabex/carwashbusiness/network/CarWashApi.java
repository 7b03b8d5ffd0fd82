/*
 * Declares the backend's Retrofit endpoints, all under the /washcar-server-b-1.0/api/v1 prefix.
 * Each method only describes a request: Retrofit builds the implementation, fills paths, queries,
 * form fields, multipart parts and bodies from the annotated parameters, and returns an RxJava
 * stream that sends the request when subscribed. Results come wrapped in Response, or in
 * PageResponse for paged lists, whose offset, limit, search, sort and order queries select and
 * order the items. The nested CarWashApiDefaults class fills unset list arguments from a bitmask
 * and forwards them to these methods.
 */
package com.sysabex.carwashbusiness.network;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import com.sysabex.carwashbusiness.model.Agent;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.AppointmentDetail;
import com.sysabex.carwashbusiness.model.AuthConfigItem;
import com.sysabex.carwashbusiness.model.BankCard;
import com.sysabex.carwashbusiness.model.Comment;
import com.sysabex.carwashbusiness.model.Contact;
import com.sysabex.carwashbusiness.model.CustomerUser;
import com.sysabex.carwashbusiness.model.DrawCash;
import com.sysabex.carwashbusiness.model.Empty;
import com.sysabex.carwashbusiness.model.Income;
import com.sysabex.carwashbusiness.model.IncomeRank;
import com.sysabex.carwashbusiness.model.Label;
import com.sysabex.carwashbusiness.model.Material;
import com.sysabex.carwashbusiness.model.MaterialAddress;
import com.sysabex.carwashbusiness.model.MaterialSpecJson;
import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.model.PriceType;
import com.sysabex.carwashbusiness.model.Promotion;
import com.sysabex.carwashbusiness.model.QrCode;
import com.sysabex.carwashbusiness.model.QrcodeImageResp;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.TokenData;
import com.sysabex.carwashbusiness.model.Transaction;
import com.sysabex.carwashbusiness.model.User;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.model.UserMaterial;
import com.sysabex.carwashbusiness.model.UserOrder;
import com.sysabex.carwashbusiness.model.VehicleBrand;
import com.sysabex.carwashbusiness.model.VideoListResult;
import com.sysabex.carwashbusiness.model.VideoTutorType;
import com.sysabex.carwashbusiness.model.WashPicture;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CarWashApi {
    /**
     * Form-encoded POST: telphone and password are sent as form fields, and the reply carries
     * TokenData.
     */
    @FormUrlEncoded
    @POST("/washcar-server-b-1.0/api/v1/user/login")
    Flowable<Response<TokenData>> login(@Field("telphone") String telphone, @Field("password") String password);

    /**
     * Each map entry becomes one form field, so the caller decides which field names are sent.
     */
    @FormUrlEncoded
    @POST("/washcar-server-b-1.0/api/v1/user/register")
    Flowable<Response<TokenData>> register(@FieldMap Map<String, String> map);

    /**
     * Both values are sent as form fields of one POST; the reply carries a CustomerUser.
     */
    @FormUrlEncoded
    @POST("/washcar-server-b-1.0/api/v1/user/update")
    Flowable<Response<CustomerUser>> updateUser(@Field("nickname") String nickname, @Field("email") String email);

    /**
     * Multipart upload: each Part in the varargs becomes one part of the request body, and the
     * reply carries a String.
     */
    @Multipart
    @POST("/washcar-server-b-1.0/api/v1/upload/upload")
    Flowable<Response<String>> uploadFile(@Part MultipartBody.Part... parts);

    /**
     * Same multipart shape as uploadFile, posted to the avatar path; the reply carries a
     * CustomerUser.
     */
    @Multipart
    @POST("/washcar-server-b-1.0/api/v1/user/upload_avatar")
    Flowable<Response<CustomerUser>> uploadAvatar(@Part MultipartBody.Part... parts);

    /**
     * The text goes in the search query; Retrofit leaves a null query value out of the URL.
     */
    @GET("/washcar-server-b-1.0/api/v1/labels/list")
    Flowable<PageResponse<Label>> getLabelList(@Query("search") String search);

    /**
     * Sends only a limit; CarWashApiDefaults.fetchMaterialSpecList supplies 1000 when bit 1 of its
     * mask is set.
     */
    @GET("/washcar-server-b-1.0/api/v1/goodsApply/spec/list")
    Flowable<Response<List<MaterialSpecJson>>> getMaterialSpecList(@Query("limit") int limit);

    /**
     * Same limit-only shape as getMaterialSpecList, but the reply is a PageResponse rather than a
     * plain list.
     */
    @GET("/washcar-server-b-1.0/api/v1/goodsApply/address/list")
    Flowable<PageResponse<MaterialAddress>> getMaterialAddressList(@Query("limit") int limit);

    @GET("/washcar-server-b-1.0/api/v1/contactConfig/list")
    Flowable<PageResponse<Contact>> getContactList(@Query("limit") int limit);

    /**
     * The Material is written as the request body by the converter Retrofit is configured with.
     */
    @POST("/washcar-server-b-1.0/api/v1/goodsApply/create")
    Flowable<Response<Object>> createMaterial(@Body Material material);

    @GET("/washcar-server-b-1.0/api/v1/goodsApply/user/list")
    Flowable<Response<List<UserMaterial>>> getUserMaterialList();

    @POST("/washcar-server-b-1.0/api/v1/coment/create")
    Flowable<Response<Comment>> createComment(@Body Comment comment);

    /**
     * Same path as getUserAuthByType; this form sends no type query.
     */
    @GET("/washcar-server-b-1.0/api/v1/userauth/")
    Flowable<Response<UserAuth>> getCurrentUserAuth();

    /**
     * Form fields come from the map, as in register.
     */
    @FormUrlEncoded
    @POST("/washcar-server-b-1.0/api/v1/user/updatePasswordBySMS")
    Flowable<Response<Empty>> updatePasswordBySms(@FieldMap Map<String, String> map);

    @POST("/washcar-server-b-1.0/api/v1/userauth/create")
    Flowable<Response<UserAuth>> createUserAuth(@Body UserAuth userAuth);

    /**
     * The UserAuth is the body, and Retrofit puts the int in place of {id} in the path.
     */
    @POST("/washcar-server-b-1.0/api/v1/userauth/update/{id}")
    Flowable<Response<UserAuth>> updateUserAuth(@Body UserAuth userAuth, @Path("id") int id);

    @GET("/washcar-server-b-1.0/api/v1/userauth/")
    Flowable<Response<UserAuth>> getUserAuthByType(@Query("type") String type);

    @POST("/washcar-server-b-1.0/api/v1/user/deviceToken")
    Flowable<Response<Empty>> registerDeviceToken();

    /**
     * Paged list: offset and limit select the item window, and search, sort and order filter and
     * order it. The same five queries recur in the transaction, comment, withdrawal, auth config,
     * promotion, agent, bank card and vehicle brand lists.
     */
    @GET("/washcar-server-b-1.0/api/v1/appointment/list")
    Flowable<PageResponse<Appointment>> getAppointmentList(@Query("offset") int offset, @Query("limit") int limit, @Query("search") String search, @Query("sort") String sort, @Query("order") String order);

    @GET("/washcar-server-b-1.0/api/v1/transaction/list")
    Flowable<PageResponse<Transaction>> getTransactionList(@Query("offset") int offset, @Query("limit") int limit, @Query("search") String search, @Query("sort") String sort, @Query("order") String order);

    @GET("/washcar-server-b-1.0/api/v1/coment/mineList")
    Flowable<PageResponse<Comment>> getCommentList(@Query("offset") int offset, @Query("limit") int limit, @Query("search") String search, @Query("sort") String sort, @Query("order") String order);

    /**
     * appointmentId fills the path and the WashPicture is the body; completeWash has the same
     * shape.
     */
    @POST("/washcar-server-b-1.0/api/v1/appointment/wash/start/{appointmentId}")
    Flowable<Response<Object>> startWash(@Path("appointmentId") long appointmentId, @Body WashPicture washPicture);

    @POST("/washcar-server-b-1.0/api/v1/appointment/wash/complete/{appointmentId}")
    Flowable<Response<Object>> completeWash(@Path("appointmentId") long appointmentId, @Body WashPicture washPicture);

    @POST("/washcar-server-b-1.0/api/v1/appointment/live/start/{appointmentId}")
    Flowable<Response<AppointmentDetail>> startLive(@Path("appointmentId") long appointmentId);

    /**
     * Form POST with the id in the path and the text as the info field.
     */
    @FormUrlEncoded
    @POST("/washcar-server-b-1.0/api/v1/appointment/cancel/{appointmentId}")
    Flowable<Response<Appointment>> cancelAppointment(@Path("appointmentId") long appointmentId, @Field("info") String info);

    @POST("/washcar-server-b-1.0/api/v1/appointment/taking/order/{appointmentId}")
    Flowable<Response<Appointment>> takingOrder(@Path("appointmentId") long appointmentId);

    /**
     * telphone and sms are sent as form fields; the id goes in the path.
     */
    @FormUrlEncoded
    @POST("/washcar-server-b-1.0/api/v1/appointment/transfer/{appointmentId}")
    Flowable<Response<Empty>> transferAppointment(@Path("appointmentId") long appointmentId, @Field("telphone") String telphone, @Field("sms") String sms);

    /**
     * Retrofit binds path parameters by name, so {type} gets the first argument and
     * {appointmentId} the second, although the URL lists them in the other order.
     */
    @POST("/washcar-server-b-1.0/api/v1/appointment/accept/dispatch/{appointmentId}/{type}")
    Flowable<Response<Object>> acceptDispatch(@Path("type") int type, @Path("appointmentId") long appointmentId);

    @POST("/washcar-server-b-1.0/api/v1/user/working")
    Flowable<Response<Object>> setWorking();

    @POST("/washcar-server-b-1.0/api/v1/user/goOffWork")
    Flowable<Response<Object>> goOffWork();

    /**
     * type is passed through unchanged as a query string.
     */
    @GET("/washcar-server-b-1.0/api/v1/user/profit")
    Flowable<Response<Income>> getProfit(@Query("type") String type);

    @GET("/washcar-server-b-1.0/api/v1/withdrawals/list")
    Flowable<PageResponse<DrawCash>> getWithdrawalList(@Query("offset") int offset, @Query("limit") int limit, @Query("search") String search, @Query("sort") String sort, @Query("order") String order);

    @POST("/washcar-server-b-1.0/api/v1/withdrawals/create")
    Flowable<Response<DrawCash>> createWithdrawal(@Body DrawCash drawCash);

    @GET("/washcar-server-b-1.0/api/v1/user/profit/top")
    Flowable<Response<List<IncomeRank>>> getProfitTop(@Query("type") String type);

    @GET("/washcar-server-b-1.0/api/v1/userauth/type/list")
    Flowable<PageResponse<AuthConfigItem>> getAuthConfigList(@Query("offset") int offset, @Query("limit") int limit, @Query("search") String search, @Query("sort") String sort, @Query("order") String order);

    @GET("/washcar-server-b-1.0/api/v1/userauth/isAuth")
    Flowable<Response<UserAuth>> checkAuth();

    @FormUrlEncoded
    @POST("/washcar-server-b-1.0/api/v1/user/sendSms")
    Flowable<Response<Empty>> sendSms(@FieldMap Map<String, String> map);

    @POST("/washcar-server-b-1.0/api/v1/user/logout")
    Flowable<Response<Empty>> logout();

    /**
     * Unlike every other call here, this returns an Observable instead of a Flowable.
     */
    @GET("/washcar-server-b-1.0/api/v1/wangyi/live/record/list/new/{appointmentId}")
    Observable<Response<VideoListResult>> getLiveRecordList(@Path("appointmentId") long appointmentId);

    @GET("/washcar-server-b-1.0/api/v1/appointment/{appointmentId}")
    Flowable<Response<Appointment>> getAppointment(@Path("appointmentId") long appointmentId);

    /**
     * MaterialPositionalDataSource uses this with its load size as limit, its offset key as
     * offset, and "status=" plus its status as search. Here limit comes before offset, the reverse
     * of the other paged lists.
     */
    @GET("/washcar-server-b-1.0/api/v1/goodsApply/list")
    Flowable<PageResponse<Material>> getMaterialList(@Query("limit") int limit, @Query("offset") int offset, @Query("search") String search);

    @GET("/washcar-server-b-1.0/api/v1/user/")
    Flowable<Response<User>> getUser();

    @GET("/washcar-server-b-1.0/api/v1/appointment/systemDispatchList")
    Flowable<PageResponse<Appointment>> getSystemDispatchList();

    @GET("/washcar-server-b-1.0/api/v1/user/invitation/list")
    Flowable<PageResponse<Promotion>> getPromotionList(@Query("offset") int offset, @Query("limit") int limit, @Query("search") String search, @Query("sort") String sort, @Query("order") String order);

    @GET("/washcar-server-b-1.0/api/v1/appointment/tenKilometersAppointment")
    Flowable<PageResponse<Appointment>> getTenKilometersAppointments();

    @GET("/washcar-server-b-1.0/api/v1/agent/list")
    Flowable<PageResponse<Agent>> getAgentList(@Query("offset") int offset, @Query("limit") int limit, @Query("search") String search, @Query("sort") String sort, @Query("order") String order);

    @GET("/washcar-server-b-1.0/api/v1/userBank/list")
    Flowable<PageResponse<BankCard>> getBankCardList(@Query("offset") int offset, @Query("limit") int limit, @Query("search") String search, @Query("sort") String sort, @Query("order") String order);

    @POST("/washcar-server-b-1.0/api/v1/userBank/create")
    Flowable<Response<BankCard>> createBankCard(@Body BankCard bankCard);

    @GET("/washcar-server-b-1.0/api/v1/userBank/delete/{id}")
    Flowable<Response<BankCard>> deleteBankCard(@Path("id") int id);

    /**
     * Longitude and latitude are sent as double form fields.
     */
    @FormUrlEncoded
    @POST("/washcar-server-b-1.0/api/v1/user/updatePosition")
    Flowable<Response<Empty>> updatePosition(@Field("longitude") double longitude, @Field("latitude") double latitude);

    /**
     * type "1": the vehicle types; "2": the wash services.
     */
    @GET("/washcar-server-b-1.0/api/v1/price/list")
    Flowable<Response<List<PriceType>>> getPriceList(@Query("type") String type);

    /**
     * A valet order: the worker places it for a customer from the fields of an OrderParams.
     */
    @FormUrlEncoded
    @POST("/washcar-server-b-1.0/api/v1/appointment/create")
    Flowable<Response<UserOrder>> createOrder(@FieldMap Map<String, String> map);

    /**
     * The mini-program code image of a page (an order's smallcodePage).
     */
    @GET("/washcar-server-b-1.0/api/v1/qrcode/image")
    Flowable<Response<QrcodeImageResp>> getQrcodeImage(@Query("page") String page);

    /**
     * Uses the same five paging queries as getAppointmentList.
     */
    @GET("/washcar-server-b-1.0/api/v1/vehicleBrand/list")
    Flowable<PageResponse<VehicleBrand>> getVehicleBrandList(@Query("offset") int offset, @Query("limit") int limit, @Query("search") String search, @Query("sort") String sort, @Query("order") String order);

    @GET("/washcar-server-b-1.0/api/v1/trainVideo/type/list")
    Flowable<Response<List<VideoTutorType>>> getVideoTutorTypes();

    /**
     * Takes no arguments and returns a plain list instead of a PageResponse.
     */
    @GET("/washcar-server-b-1.0/api/v1/qrcode/list")
    Flowable<Response<List<QrCode>>> getQrCodeList();

    /**
     * The worker's invite code for one QR code, by that code's shop code (QrCode.code).
     */
    @GET("/washcar-server-b-1.0/api/v1/qrcode/invitation")
    Flowable<Response<String>> getInvitationCode(@Query("shopCode") String shopCode);

    // Default-argument variants of the list requests; each set bit in the mask selects a default.
    final class CarWashApiDefaults {
        /**
         * Returns getMaterialAddressList with limit 1000 when bit 1 of the mask is set, and with
         * limitArg otherwise. For example, mask 1 sends 1000 and mask 0 sends limitArg.
         */
        @GET("/washcar-server-b-1.0/api/v1/goodsApply/address/list")
        public static Flowable fetchMaterialAddressList(CarWashApi car, int limitArg, int defaultMask, Object superMarker) {
            // A non-null last argument throws before any request is built.
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchMaterialAddressList");
            } else {
                int limit = (defaultMask & 1) != 0 ? 1000 : limitArg;
                return car.getMaterialAddressList(limit);
            }
        }

        /**
         * Same rule as fetchMaterialAddressList, applied to the spec list: mask 1 means limit
         * 1000.
         */
        @GET("/washcar-server-b-1.0/api/v1/goodsApply/spec/list")
        public static Flowable  fetchMaterialSpecList(CarWashApi car, int limitArg, int defaultMask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchMaterialSpecList");
            } else {
                int limit = (defaultMask & 1) != 0 ? 1000 : limitArg;
                return car.getMaterialSpecList(limit);
            }
        }

        /**
         * Bits 1, 2, 4, 8 and 16 select defaults for offset, limit, search, sort and order, in
         * that order. For example, mask 30 (2+4+8+16) keeps offsetArg and sends limit 1000 with
         * empty search, sort and order, while mask 31 sends (0, 1000, "", "", "").
         */
        @GET("/washcar-server-b-1.0/api/v1/userauth/type/list")
        public  static Flowable fetchAuthConfigList(CarWashApi car, int offsetArg, int limitArg, String searchArg, String sortArg, String orderArg, int defaultMask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAuthConfigList");
            } else {
                // Each bit is tested on its own, so any mix of arguments can fall back
                // independently; bits above 16 are ignored.
                int offset = (defaultMask & 1) != 0 ? 0 : offsetArg;
                int limit = (defaultMask & 2) != 0 ? 1000 : limitArg;
                String search = (defaultMask & 4) != 0 ? "" : searchArg;
                String sort = (defaultMask & 8) != 0 ? "" : sortArg;
                String order = (defaultMask & 16) != 0 ? "" : orderArg;
                return car.getAuthConfigList(offset, limit, search, sort, order);
            }
        }

        /**
         * Same mask layout as fetchAuthConfigList, forwarding to getAgentList; for example, mask 1
         * replaces only offsetArg with 0.
         */
        @GET("/washcar-server-b-1.0/api/v1/agent/list")
        public static Flowable fetchAgentList(CarWashApi car, int offsetArg, int limitArg, String searchArg, String sortArg, String orderArg, int defaultMask, Object superMarker) {

            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchAgentList");
            } else {
                int offset = (defaultMask & 1) != 0 ? 0 : offsetArg;
                int limit = (defaultMask & 2) != 0 ? 1000 : limitArg;
                String search = (defaultMask & 4) != 0 ? "" : searchArg;
                String sort = (defaultMask & 8) != 0 ? "" : sortArg;
                String order = (defaultMask & 16) != 0 ? "" : orderArg;
                // Returns the Flowable without subscribing, so no request is sent until a caller
                // subscribes.
                return car.getAgentList(offset, limit, search, sort, order);
            }
        }
    }
}
