/*
 * Holds the state of a user edit screen and sends its changes to the server. loadUserInfo reads
 * the stored user into the userInfo LiveData. updateProfile and both uploadAvatar overloads call
 * the API and report results through the message LiveData. On status 0 they copy the returned
 * fields onto the current UserInfo and persist it through the repository. Each Rx call subscribes
 * on the io scheduler and is added to one CompositeDisposable that onCleared empties. Values are
 * set with postValue because the callbacks do not run on the main thread. loadUserInfo should have
 * delivered a value before an update succeeds; otherwise the field copies are skipped and saveUser
 * receives null.
 */
package com.sysabex.carwashbusiness.ui.user.edit;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.CompositeDisposable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import com.sysabex.carwashbusiness.model.CustomerUser;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.repository.UserRepository;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.anko.AnkoLogger;

public final class UserEditViewModel extends ViewModel implements AnkoLogger {
    private final UserRepository userRepository;
    private final CarWashApi carWashService;
    /**
     * The same UserInfo object is mutated in place by the update callbacks and then passed to
     * saveUser.
     */
    private final MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();
    /**
     * Carries one-shot text for the screen: the server's msg on status -1, a fixed success text on
     * status 0, or a throwable's message on failure, which may be null.
     */
    private final MutableLiveData<String> message = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Compression options left at Tiny's defaults and shared by both uploadAvatar overloads.
     */
    private final Tiny.FileCompressOptions imageCompressor = new Tiny.FileCompressOptions();

    @Override
    public String getLoggerTag() {
        // Uses Anko's default tag; the Log.isLoggable checks in the upload methods are made
        // against this tag.
        return AnkoLogger.DefaultImpls.getLoggerTag(this);
    }

    @Inject
    public UserEditViewModel(UserRepository userRepository, CarWashApi carWashService) {
        Intrinsics.checkParameterIsNotNull(userRepository, "userRepository");
        Intrinsics.checkParameterIsNotNull(carWashService, "carWashService");
        this.userRepository = userRepository;
        this.carWashService = carWashService;
    }

    public final MutableLiveData<UserInfo> getUserInfo() {
        return this.userInfo;
    }

    public final MutableLiveData<String> getMessage() {
        return this.message;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes every pending subscription, so a request still in flight no longer posts to the
        // LiveData fields after the view model is gone.
        this.disposables.clear();
    }

    public final void loadUserInfo() {
        // Load failures go to ErrorLogger, which only prints them; userInfo then keeps its
        // previous value and the screen gets no message.
        this.disposables.add(this.userRepository.loadUserFromDb().subscribeOn(Schedulers.io()).subscribe(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo userInfo) {
                UserEditViewModel.this.getUserInfo().postValue(userInfo);
            }
        }, ErrorLogger.INSTANCE));
    }

    public final void updateProfile(String nickname, String email) {
        Intrinsics.checkParameterIsNotNull(nickname, "nickname");
        Intrinsics.checkParameterIsNotNull(email, "email");
        // nickname and email go to the server unchanged. Local state changes only after the server
        // confirms them, and only with the values the server returns.
        this.disposables.add(this.carWashService.updateUser(nickname, email).subscribeOn(Schedulers.io()).subscribe(new Consumer<Response<CustomerUser>>() {
            @Override
            public void accept(Response<CustomerUser> response) {
                // -1 means the server rejected the request and its msg is shown. 0 means success.
                // Any other status is ignored without a message.
                switch (response.getStatu()) {
                    case -1:
                        UserEditViewModel.this.getMessage().postValue(response.getMsg());
                        return;
                    case 0:
                        // The nickname and the email each re-read getValue() and null-check it on
                        // their own, so a missing UserInfo skips both copies.
                        UserInfo value = UserEditViewModel.this.getUserInfo().getValue();
                        if (value != null) {
                            value.setNickname(response.getData().getUser().getNickname());
                        }
                        UserInfo value2 = UserEditViewModel.this.getUserInfo().getValue();
                        if (value2 != null) {
                            value2.setEmail(response.getData().getUser().getEmail());
                        }
                        // Persists the whole current UserInfo, not just the two changed fields.
                        UserEditViewModel.this.userRepository.saveUser(UserEditViewModel.this.getUserInfo().getValue());
                        UserEditViewModel.this.getMessage().postValue("信息更新成功！");
                        return;
                    default:
                        return;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) {
                // Network or parse failures print their stack trace and post the throwable's
                // message as the user-facing text.
                th.printStackTrace();
                UserEditViewModel.this.getMessage().postValue(th.getMessage());
            }
        }));
    }

    /**
     * Compresses the bitmap to a file, then uploads it as the multipart field "avatar". A failed
     * compression prints its stack trace and posts the throwable's message.
     */
    public final void uploadAvatar(final Bitmap bitmap) {
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        // Compression is asynchronous. The upload starts only inside the callback, once Tiny
        // reports the path of the compressed output file.
        Tiny.getInstance().source(bitmap).asFile().withOptions(this.imageCompressor).compress(new FileCallback() {
            @Override
            public final void callback(boolean success, String outfile, Throwable error) {
                if (success) {
                    File file = new File(outfile);
                    String logTag = UserEditViewModel.this.getLoggerTag();
                    // The size string is built only when INFO is enabled for the tag.
                    if (Log.isLoggable(logTag, Log.INFO)) {
                        // The logged size is of the source bitmap in memory, not of the compressed
                        // file. Integer division truncates, e.g. a 1000x1000 bitmap at 4 bytes per
                        // pixel gives 4000000/1024 = 3906 KB.
                        Log.i(logTag, "file uploading" + (bitmap.getByteCount() / 1024) + "KB");
                    }
                    final MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", "image" + System.currentTimeMillis() + ".jpg", RequestBody.create(MediaType.parse("image/*"), file));
                    CompositeDisposable disposables = UserEditViewModel.this.disposables;
                    CarWashApi carWashService = UserEditViewModel.this.carWashService;
                    MultipartBody.Part[] parts = new MultipartBody.Part[1];
                    // Throws if part is null, before the array is filled and the request is built.
                    Intrinsics.checkExpressionValueIsNotNull(part, "part");
                    parts[0] = part;
                    // Only the network request is tracked in disposables; the compression step
                    // before it is not.
                    disposables.add(carWashService.uploadAvatar(parts).subscribeOn(Schedulers.io()).subscribe(new Consumer<Response<CustomerUser>>() {
                        @Override
                        public void accept(Response<CustomerUser> response) {
                            switch (response.getStatu()) {
                                case -1:
                                    UserEditViewModel.this.getMessage().postValue(response.getMsg());
                                    return;
                                case 0:
                                    UserInfo value = UserEditViewModel.this.getUserInfo().getValue();
                                    if (value != null) {
                                        // Only the avatar is copied from the response. The whole
                                        // UserInfo is then saved, as in updateProfile.
                                        value.setAvatar(response.getData().getUser().getAvatar());
                                    }
                                    UserEditViewModel.this.userRepository.saveUser(UserEditViewModel.this.getUserInfo().getValue());
                                    UserEditViewModel.this.getMessage().postValue("头像更新成功");
                                    return;
                                default:
                                    return;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable th) {
                            th.printStackTrace();
                            UserEditViewModel.this.getMessage().postValue(th.getMessage());
                        }
                    }));
                } else {
                    // When success is false, the code relies on Tiny passing a non-null error to
                    // print and post.
                    error.printStackTrace();
                    UserEditViewModel.this.getMessage().postValue(error.getMessage());
                }
            }
        });
    }

    /**
     * Same flow as the Bitmap overload.
     */
    public final void uploadAvatar(Uri uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        String logTag = getLoggerTag();
        // This overload logs the source uri instead of a byte size, then follows the same
        // compress, upload and status flow.
        if (Log.isLoggable(logTag, Log.INFO)) {
            Log.i(logTag, "upload uri: " + uri);
        }
        Tiny.getInstance().source(uri).asFile().withOptions(this.imageCompressor).compress(new FileCallback() {
            @Override
            public final void callback(boolean success, String outfile, Throwable error) {
                if (success) {
                    File file = new File(outfile);
                    final MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", "image" + System.currentTimeMillis() + ".jpg", RequestBody.create(MediaType.parse("image/*"), file));
                    CompositeDisposable disposables = UserEditViewModel.this.disposables;
                    CarWashApi carWashService = UserEditViewModel.this.carWashService;
                    MultipartBody.Part[] parts = new MultipartBody.Part[1];
                    Intrinsics.checkExpressionValueIsNotNull(part, "part");
                    parts[0] = part;
                    disposables.add(carWashService.uploadAvatar(parts).subscribeOn(Schedulers.io()).subscribe(new Consumer<Response<CustomerUser>>() {
                        @Override
                        public void accept(Response<CustomerUser> response) {
                            switch (response.getStatu()) {
                                case -1:
                                    UserEditViewModel.this.getMessage().postValue(response.getMsg());
                                    return;
                                case 0:
                                    UserInfo value = UserEditViewModel.this.getUserInfo().getValue();
                                    if (value != null) {
                                        value.setAvatar(response.getData().getUser().getAvatar());
                                    }
                                    UserEditViewModel.this.userRepository.saveUser(UserEditViewModel.this.getUserInfo().getValue());
                                    UserEditViewModel.this.getMessage().postValue("头像更新成功");
                                    return;
                                default:
                                    return;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable th) {
                            th.printStackTrace();
                            UserEditViewModel.this.getMessage().postValue(th.getMessage());
                        }
                    }));
                    // The return ends the success branch early, so the failure handling below runs
                    // only when compression fails.
                    return;
                }
                error.printStackTrace();
                UserEditViewModel.this.getMessage().postValue(error.getMessage());
            }
        });
    }
}
