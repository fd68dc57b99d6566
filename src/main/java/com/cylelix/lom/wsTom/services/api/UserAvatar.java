/*
 * Uploads a bitmap as the current learner's avatar. The image is resized, encoded as a base64 JPEG
 * string and wrapped in a JSON body under the key "data". That body is posted with the learner's
 * uid through a Retrofit service that is created on first use. The resized bitmap is recycled as
 * soon as its encoding succeeds, so later steps handle only the string.
 */
package com.cylelix.lom.wsTom.services.api;

import android.graphics.Bitmap;

import com.cylelix.framework.media.ImageUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.UserAvatarWS;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class UserAvatar {

    /**
     * Cached Retrofit service, built by getService on first use and reused by every later upload.
     */
    private static UserAvatarWS service;

    private UserAvatar() {
    }

    public static Observable<JSONObject> upload(final Bitmap bitmap) {
        // The 240f argument is passed to ImageUtils.resizeImage as is; the resized bitmap then
        // flows through the two flatMap steps before the network call.
        return ImageUtils.resizeImage(bitmap, 240f)
                .flatMap(new Function<Bitmap, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(final Bitmap bitmap) throws Exception {
                        // The parameter shadows the outer bitmap, so the bitmap recycled is the
                        // one emitted by resizeImage, and it is recycled only after the encoding
                        // has succeeded.
                        return ImageUtils.encodeAsBase64Jpeg(bitmap).doOnSuccess(new Consumer<String>() {
                            @Override
                            public void accept(String encodedAvatar) throws Exception {
                                bitmap.recycle();
                            }
                        });
                    }
                })
                .flatMap(new Function<String, SingleSource<JSONObject>>() {
                    @Override
                    public SingleSource<JSONObject> apply(String encodedBitmap) throws Exception {
                        return buildAvatarBody(encodedBitmap);
                    }
                })
                .flatMapObservable(new Function<JSONObject, ObservableSource<? extends JSONObject>>() {
                    @Override
                    public ObservableSource<? extends JSONObject> apply(JSONObject data) throws Exception {
                        // The learner uid is read here, once the body is built, so it belongs to
                        // whichever learner is current at that moment.
                        return getService().upload(Learner.currentLearner().getUid(), data);
                    }
                });
    }

    /**
     * Emits a single JSON object mapping "data" to the encoded string as soon as an observer
     * subscribes.
     */
    private static SingleSource<JSONObject> buildAvatarBody(final String encodedAvatar) {
        return new SingleSource<JSONObject>() {
            @Override
            public void subscribe(SingleObserver<? super JSONObject> observer) {
                observer.onSuccess(JSONUtils.keyValueToJSONObject("data", encodedAvatar));
            }
        };
    }

    private static UserAvatarWS getService() {
        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(UserAvatarWS.class);
        }
        return service;
    }
}
