/*
 * Drives identity verification from the view layer. A pair given to postPair flows into pairData,
 * becomes a repository Resource through authRepository.loadUserAuthByPair, and switchMap exposes
 * that Resource's data and network state as userAuthData and networkState. The portrait and ID
 * card photos are compressed with Tiny and sent through carWashService.uploadFile, and the
 * returned URLs are written back into portraitImage and the matching selectedImages entries.
 * submitAuth checks the portrait, userAuth and selectedImages in turn before it sends a create or
 * update request. submitDetails sends the SMS request and starts a 120-second countdown.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Pair;

import org.jetbrains.anko.AnkoLogger;

import com.sysabex.carwashbusiness.model.Empty;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.UploadedImage;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.repository.AuthRepository;
import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.repository.UserRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Backs the identity verification screens. It holds the draft UserAuth, the portrait, the two ID
 * card images and the SMS countdown. Every request is registered through disposables.add(...), and
 * disposables.clear() is called in onCleared.
 */
public final class AuthViewModel extends ViewModel implements AnkoLogger {

    /**
     * Remote API used for createUserAuth, updateUserAuth, uploadFile and sendSms; each call
     * returns a Flowable that is subscribed here and tracked in disposables.
     */
    private final CarWashApi carWashService;
    private final UserRepository userRepository;
    private final AuthRepository authRepository;
    /**
     * Input of the load chain. Transformations only compute while observed, so a pair set here
     * reaches loadUserAuthByPair only once userAuthData or networkState has an active observer.
     */
    private final MutableLiveData<Pair<String, String>> pairData = new MutableLiveData<>();
    /**
     * Each value is the Resource returned for the latest pair; it feeds both switchMap outputs
     * below.
     */
    private final LiveData<Resource<UserAuth>> authResource;
    private final LiveData<UserAuth> userAuthData;
    private final LiveData<NetworkState> networkState;
    /**
     * Holds View visibility constants: GONE at construction, VISIBLE while submitAuth's request is
     * in flight, and GONE again on its response or error.
     */
    private final MutableLiveData<Integer> loadingVisibility = new MutableLiveData<>();
    private final MutableLiveData<String> toastMessage = new MutableLiveData<>();
    /**
     * Holds a single UploadedImage that uploadBitmap creates and then changes in place; the same
     * instance is reposted when its URL or state changes, so observers must read its fields on
     * each change.
     */
    private final MutableLiveData<UploadedImage> portraitImage = new MutableLiveData<>();
    /**
     * Receives the selectedImages list itself, not a copy, when uploadImage starts on an empty URL
     * or an upload succeeds.
     */
    private final MutableLiveData<ArrayList<UploadedImage>> uploadedImages = new MutableLiveData<>();
    /**
     * Set to the returned UserAuth when a create or update request answers with statu 0.
     */
    private final MutableLiveData<UserAuth> userAuthLiveData = new MutableLiveData<>();
    private final MutableLiveData<UserInfo> userInfoLiveData = new MutableLiveData<>();
    /**
     * Seconds remaining in the countdown, from 120 down to 0, posted once per second by
     * startCountdown.
     */
    private final MutableLiveData<Long> countdown = new MutableLiveData<>();
    private final MutableLiveData<Boolean> uploading = new MutableLiveData<>();
    private final MutableLiveData<UserAuth> submitResult = new MutableLiveData<>();
    /**
     * Default Tiny options, shared by uploadBitmap and uploadImage.
     */
    private final Tiny.FileCompressOptions compressor = new Tiny.FileCompressOptions();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Draft sent by submitAuth. Callers fill it through getUserAuth; submitAuth itself only writes
     * the two ID card URLs into it.
     */
    private final UserAuth userAuth = new UserAuth();
    /**
     * Filled by callers through getSelectedImages. submitAuth needs exactly two entries, with
     * index 0 going to idcardPositive and index 1 to idcardOpposite, and uploadImage records URLs
     * only on entries whose Uri matches.
     */
    private final ArrayList<UploadedImage> selectedImages = new ArrayList<>();
    /**
     * Passed to updateUserAuth; it stays 0 until setIndex is called.
     */
    private int index;

    public final CarWashApi getCarWashService() {
        return carWashService;
    }

    @Override
    public String getLoggerTag() {
        return AnkoLogger.DefaultImpls.getLoggerTag(this);
    }

    @Inject
    public AuthViewModel(CarWashApi carWashService, UserRepository userRepository,
                         AuthRepository authRepository) {
        super();
        this.carWashService = carWashService;
        this.userRepository = userRepository;
        this.authRepository = authRepository;

        // Runs once for each new pair value while observed, each time asking the repository for a
        // fresh Resource and handing it the shared disposables.
        this.authResource = Transformations.map(pairData, new Function<Pair<String, String>, Resource<UserAuth>>() {
            @Override
            public Resource<UserAuth> apply(Pair<String, String> it) {
                return authRepository.loadUserAuthByPair(disposables, it);
            }
        });
        // switchMap moves observers to the LiveData of each new Resource, so results for an
        // earlier pair stop reaching userAuthData and networkState once a newer pair arrives.
        this.userAuthData = Transformations.switchMap(authResource, UserAuthMapper.INSTANCE);
        this.networkState = Transformations.switchMap(authResource, NetworkStateMapper.INSTANCE);

        // setValue rather than postValue, so the view model must be constructed on the main
        // thread; LiveData throws otherwise.
        loadingVisibility.setValue(View.GONE);
    }

    public final LiveData<UserAuth> getUserAuthData() {
        return userAuthData;
    }

    public final MutableLiveData<Integer> getLoadingVisibility() {
        return loadingVisibility;
    }

    public final MutableLiveData<String> getToastMessage() {
        return toastMessage;
    }

    public final MutableLiveData<UploadedImage> getPortraitImage() {
        return portraitImage;
    }

    public final MutableLiveData<ArrayList<UploadedImage>> getUploadedImages() {
        return uploadedImages;
    }

    public final MutableLiveData<UserAuth> getUserAuthLiveData() {
        return userAuthLiveData;
    }

    public final MutableLiveData<UserInfo> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    public final MutableLiveData<Long> getCountdown() {
        return countdown;
    }

    public final MutableLiveData<Boolean> getUploading() {
        return uploading;
    }

    /**
     * Returns the live draft, so a caller's edits change what submitAuth sends.
     */
    public final UserAuth getUserAuth() {
        return userAuth;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final ArrayList<UploadedImage> getSelectedImages() {
        return selectedImages;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }

    /**
     * Posts each UserInfo that the repository's database stream emits; postValue lets the callback
     * run on any thread.
     */
    public final void fetchUserInfo() {
        disposables.add(userRepository.loadUserFromDb()
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) {
                        userInfoLiveData.postValue(info);
                    }
                }, ErrorLogger.INSTANCE));
    }

    public final void postPair(Pair<String, String> pair) {
        // Must be called on the main thread because of setValue; each call replaces the pair and,
        // while observed, starts a new load.
        pairData.setValue(pair);
    }

    /**
     * Checks run in a fixed order and the first failure posts a prompt and returns: portrait, then
     * real name, then the two ID images. Only after all of them pass is the loading indicator
     * shown and a request sent.
     */
    public final void submitAuth(String state) {
        /*
         确认已设置个人正面照片
          */
        if (portraitImage.getValue() == null) {
            toastMessage.postValue("请先上传个人正面照片");
            return;
        }
        // uploadBitmap creates the portrait with an empty URL, so this check keeps refusing until
        // that upload succeeds and stores the returned URL; after a failed upload the URL stays
        // empty.
        String portraitUrl = portraitImage.getValue().getUrl();
        if (portraitUrl != null && portraitUrl.length() == 0) {
            toastMessage.postValue("请先上传个人正面照片");
            return;
        }

        /*
        确认姓名有效
         */
        String realName = userAuth.getRealName();
        if (realName != null && realName.length() == 0) {
            toastMessage.postValue("请先填写真实姓名");
            return;
        }

        /*
        检查身份证照片
         */
        if (selectedImages.size() == 2) {
            userAuth.setIdcardPositive(selectedImages.get(0).getUrl());
            userAuth.setIdcardOpposite(selectedImages.get(1).getUrl());
            String idcardPositive = userAuth.getIdcardPositive();
            if (idcardPositive != null && idcardPositive.length() == 0) {
                toastMessage.postValue("请等待照片上传完成");
                return;
            }
            String idcardOpposite = userAuth.getIdcardOpposite();
            if (idcardOpposite != null && idcardOpposite.length() == 0) {
                toastMessage.postValue("请等待照片上传完成");
                return;
            }
        } else {
            // For example one selected image, or three, ends here without sending anything.
            toastMessage.postValue("请先上传两张身份证照片");
            return;
        }

        // setValue here means submitAuth must run on the main thread.
        loadingVisibility.setValue(View.VISIBLE);

        Flowable<Response<UserAuth>> request;
        /*
        根据 state，提交不同类型的请求
         */
        if ("-4".equals(state)) {
            request = carWashService.createUserAuth(userAuth);
        } else {
            request = carWashService.updateUserAuth(userAuth, index);
        }
        // There is no observeOn, so both callbacks run on an io thread, which is why they use
        // postValue.
        disposables.add(request
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Response<UserAuth>>() {
                    @Override
                    public void accept(Response<UserAuth> response) {
                        loadingVisibility.postValue(View.GONE);
                        // This endpoint reports success as statu 0, whereas uploadFile below is
                        // checked for 1.
                        if (response.getStatu() == 0) {
                            userAuthLiveData.postValue(response.getData());
                        } else {
                            toastMessage.postValue(response.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                        toastMessage.postValue(e.getMessage());
                        loadingVisibility.postValue(View.GONE);
                    }
                })
        );
    }

    /*
    上传bitmap
     */
    public final void uploadBitmap(final Bitmap bitmap) {
        // Placeholder posted at once so observers see a LOADING portrait; its empty URL also
        // blocks submitAuth until the upload below fills it in.
        final UploadedImage image = new UploadedImage(-1, Uri.EMPTY, "", NetworkState.Companion.getLOADING());
        portraitImage.postValue(image);
        Tiny.getInstance()
                .source(bitmap)
                .asFile()
                .withOptions(compressor)
                .compress(new FileCallback() {
                    @Override
                    public final void callback(boolean success, String outfile, Throwable error) {
                        if (success) {
                            File file = new File(outfile);
                            String TAG = getLoggerTag();
                            if (Log.isLoggable(TAG, Log.INFO)) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("file uploading");
                                // Logs the original bitmap's size in whole KB by integer division;
                                // for example 3,000,000 bytes gives 2929, logged as file
                                // uploading2929KB.
                                sb.append(bitmap.getByteCount() / 1024);
                                sb.append("KB");
                                String msg = sb.toString();
                                Log.i(TAG, String.valueOf(msg));
                            }
                            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                            MultipartBody.Part part = MultipartBody.Part.createFormData("file", "image" + System
                                    .currentTimeMillis() + ".jpg", requestBody);
                            disposables.add(carWashService.uploadFile(new MultipartBody.Part[]{part})
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Consumer<Response<String>>() {
                                        @Override
                                        public void accept(Response<String> response) {
                                            // statu 1 is success for uploads and data is the
                                            // stored URL; otherwise the message is both shown as a
                                            // toast and kept as the image's error state.
                                            if (response.getStatu() == 1) {
                                                image.setUrl(response.getData());
                                                image.setNetworkState(NetworkState.Companion.getLOADED());
                                            } else {
                                                toastMessage.postValue(response.getMsg());
                                                image.setNetworkState(NetworkState.Companion.error(response.getMsg()));
                                            }
                                            // Reposting the same changed instance is what notifies
                                            // observers; postValue is needed because this runs on
                                            // an io thread.
                                            portraitImage.postValue(image);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable e) {
                                            e.printStackTrace();
                                            toastMessage.postValue(e.getMessage());
                                            image.setNetworkState(NetworkState.Companion.error(String.valueOf(e.getMessage())));
                                            portraitImage.postValue(image);
                                        }
                                    })
                            );
                        } else {
                            // Compression failed; the error text becomes the state message, and
                            // String.valueOf turns a null error into the text null.
                            image.setNetworkState(NetworkState.Companion.error(String.valueOf(error)));
                            portraitImage.postValue(image);
                        }
                    }
                });
    }

    /**
     * The image is compressed from its Uri, and the returned URL is recorded only on
     * selectedImages entries with an equal Uri, so the caller must add the image to that list
     * first for submitAuth to see the URL.
     */
    public final void uploadImage(final UploadedImage image) {
        String TAG = getLoggerTag();
        if (Log.isLoggable(TAG, Log.INFO)) {
            StringBuilder sb = new StringBuilder();
            sb.append("upload uri: ");
            sb.append(image.getUri());
            String msg = sb.toString();
            Log.i(TAG, String.valueOf(msg));
        }
        String url = image.getUrl();
        // With an empty URL the current list is posted before compressing, so observers can show
        // the entry before its upload finishes.
        if (url != null && url.length() == 0) {
            uploadedImages.postValue(selectedImages);
        }
        Tiny.getInstance()
                .source(image.getUri())
                .asFile()
                .withOptions(compressor)
                .compress(new FileCallback() {
                    @Override
                    public final void callback(boolean success, String outfile, Throwable error) {
                        if (success) {
                            File file = new File(outfile);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                            MultipartBody.Part part = MultipartBody.Part.createFormData("file", "image" + System
                                    .currentTimeMillis() + ".jpg", requestBody);
                            disposables.add(carWashService.uploadFile(new MultipartBody.Part[]{part})
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Consumer<Response<String>>() {
                                        @Override
                                        public void accept(Response<String> response) {
                                            if (response.getStatu() == 1) {
                                                // Every entry with an equal Uri is updated, null
                                                // matching null, so two entries for the same Uri
                                                // both get the URL; the list is then reposted as the
                                                // same object.
                                                for (UploadedImage selected : selectedImages) {
                                                    Uri selectedUri = selected.getUri();
                                                    if (selectedUri == null ? image.getUri() == null
                                                            : selectedUri.equals(image.getUri())) {
                                                        selected.setUrl(response.getData());
                                                        selected.setNetworkState(NetworkState.Companion.getLOADED());
                                                    }
                                                }
                                                uploadedImages.postValue(selectedImages);
                                            } else {
                                                // On failure only a prompt is posted; matching
                                                // entries keep their URL and state, so submitAuth
                                                // keeps giving its wait prompt if the URL was empty.
                                                toastMessage.postValue(response.getMsg());
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable e) {
                                            e.printStackTrace();
                                            toastMessage.postValue(e.getMessage());
                                        }
                                    })
                            );
                        } else {
                            // A compression failure is only printed; no state or prompt changes.
                            error.printStackTrace();
                        }
                    }
                });
    }

    /*
    提交参数，成功后开始倒计时
     */
    public final void submitDetails(Map<String, String> params) {
        // Set before the request. It returns to false on a statu other than 0, on a failed request
        // or when the countdown reaches 0.
        uploading.postValue(true);
        // observeOn moves both callbacks to the main thread, so startCountdown is subscribed from
        // there.
        disposables.add(carWashService.sendSms(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Empty>>() {
                    @Override
                    public void accept(Response<Empty> response) {
                        // 0 starts the countdown; any other statu shows its message.
                        switch (response.getStatu()) {
                            case 0: {
                                startCountdown();
                                break;
                            }
                            default: {
                                toastMessage.postValue(response.getMsg());
                                uploading.postValue(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                        toastMessage.postValue(e.getMessage());
                        uploading.postValue(false);
                    }
                })
        );
    }

    /**
     * interval waits one second, then emits 0, 1, 2 and so on, on RxJava's computation scheduler;
     * take(121) keeps ticks 0 to 120, which CountdownMapper turns into 120 down to 0. So 120 is
     * posted after one second and 0 after 121 seconds. Errors are dropped by IgnoreErrors.
     */
    private final void startCountdown() {
        disposables.add(Flowable.interval(1L, TimeUnit.SECONDS)
                .take(121L)
                .map(CountdownMapper.INSTANCE)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long it) {
                        // Values 1 to 120 are posted as they are; only the final value 0 also
                        // clears uploading.
                        if (it > 0) {
                            countdown.postValue(it);
                        } else {
                            countdown.postValue(0L);
                            uploading.postValue(false);
                        }
                    }
                }, IgnoreErrors.INSTANCE)
        );
    }
}
