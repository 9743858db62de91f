/*
 * Paces incoming like events per room and turns each into a short stream of particle counts for an
 * animation. getInstance keeps one manager per room id in a static map, subscribe builds a
 * pipeline whose emitters sit in an EmitterBean, and emitData pushes a like into every registered
 * pipeline. Each pipeline zips likes with a self-rearming 2000 ms timer and expands each like into
 * 19 ticks 100 ms apart, mapped through like2ParticleAlgorithm.
 */
package com.norteren.dadedynasty.createView.PeriscopeLayout;

import android.util.Log;

import com.nortatec.lib.mvvm.utils.RxUtils;
import com.norteren.dadedynasty.jpush.LiveLikeBean;

import org.reactivestreams.Publisher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LiveLikeAnimateManager {
    /**
     * Likes that make one particle per tick; also sets the timer delay (COUNT*100 = 2000 ms) and
     * the tick count (COUNT-1 = 19).
     */
    private static final int COUNT = 20;
    /**
     * Upper bound on particles per tick once a like holds four or more full groups of COUNT.
     */
    private static final int MAC_NUM = 4;
    private static Map<Integer, LiveLikeAnimateManager> managers = new HashMap<>();
    private final Integer mRoomId;
    /**
     * Keyed by the disposable handed back from subscribe, so unSubscribe can find and remove the
     * matching emitters.
     */
    private Map<CompositeDisposable, EmitterBean> compositeDisposables = new HashMap<>();

    /**
     * Creates a room's manager lazily and returns the same instance until unSubscribe removes its
     * last subscriber.
     */
    public static LiveLikeAnimateManager getInstance(Integer roomId) {
        LiveLikeAnimateManager manager;
        if (managers.containsKey(roomId)) {
            manager = managers.get(roomId);
        } else {
            manager = new LiveLikeAnimateManager(roomId);
            managers.put(roomId, manager);
        }
        return manager;
    }

    private LiveLikeAnimateManager(Integer roomId) {
        mRoomId = roomId;
    }

    /**
     * Per tick: one particle for each full 20 likes plus a remainder share from getParticleNum,
     * capped at 4. For 45 likes that is 2, plus 1 at ticks 0, 4, 8, 12 and 16; for 90 likes it is
     * 4 on every tick.
     */
    public LiveLikeBean like2ParticleAlgorithm(long count, LiveLikeBean data) {
        long particleNum;
        if ((data.getLikeNumber() / COUNT) < MAC_NUM) {
            particleNum = data.getLikeNumber() / COUNT + getParticleNum(count, data.getLikeNumber() % COUNT);
        } else {
            particleNum = MAC_NUM;
        }
        Log.d("PeriscopeLayout", String.format("Algorithm, count =%s data=%s particleNum=%s  time=%s", String.valueOf(count), String.valueOf(data.getLikeNumber()), String.valueOf(particleNum), new Date().toString()));
        return new LiveLikeBean((int) particleNum);
    }

    private long getParticleNum(long count, int mod) {
        long particleNum = 0;
        if (mod == 0)
            return 0;
        // Spreads the remainder over the ticks: mod 5 gives factor 4, one extra on every fourth
        // tick; mod above 10 gives factor 1, so the first mod ticks each get one (mod 15: ticks 0
        // to 14).
        final int factor = COUNT / mod;
        if (factor > 1) {
            particleNum = count % factor == 0 ? 1 : 0;
        } else {
            particleNum = count < mod ? 1 : 0;
        }
        return particleNum;
    }

    public void emitData(LiveLikeBean bean) {
        for (EmitterBean emitterBean : compositeDisposables.values()) {
            // Null until the subscription has reached the io thread; a like arriving before that is skipped.
            if (emitterBean.dataEmitter != null) emitterBean.dataEmitter.onNext(bean);
        }
    }


    public CompositeDisposable subscribe(Consumer<LiveLikeBean> action) {


        CompositeDisposable compositeDisposable = new CompositeDisposable();
        EmitterBean emitterBean = new EmitterBean();

        // Registered before the flow exists so emitData reaches this pipeline once its emitter is
        // set.
        compositeDisposables.put(compositeDisposable, emitterBean);
        // BUFFER keeps likes queued while zip waits for the next timer tick.
        Flowable<LiveLikeBean> mFlow = Flowable.<LiveLikeBean>create(e -> emitterBean.dataEmitter = e, BackpressureStrategy.BUFFER)
                .map(likeBean -> {
                    Log.d("PeriscopeLayout", String.format("pushFlow emmit, data=%s time=%s", String.valueOf(likeBean.getLikeNumber()), new Date().toString()));
                    return likeBean;
                });

        Flowable<Long> timerFlow =
                Flowable.<Long>create(e -> {
                    emitterBean.timeEmitter = e;
                    e.onNext(0L);
                }, BackpressureStrategy.LATEST)
                        .delay(COUNT * 100, TimeUnit.MILLISECONDS)
                        .map(likeBean -> {
                            Log.d("PeriscopeLayout", String.format("emitTimerFlow emmit, data=%s time=%s",
                                    String.valueOf(likeBean), new Date().toString()));
                            return likeBean;
                        });

        Disposable disposable = Flowable.zip(mFlow,
                timerFlow,
                new BiFunction<LiveLikeBean, Long, LiveLikeBean>() {


                    @Override
                    public LiveLikeBean apply(LiveLikeBean liveLikeBean, Long timer) throws Exception {
                        // Re-arms the timer from inside zip: the next tick arrives 2000 ms after
                        // this pairing, spacing likes at least that far apart.
                        emitterBean.timeEmitter.onNext(timer + 1);
                        Log.d("PeriscopeLayout", String.format("mFlow zip,data=%s time=%s", liveLikeBean.getLikeNumber(), new Date().toString()));
                        return liveLikeBean;
                    }
                }
        ).flatMap((Function<LiveLikeBean, Publisher<LiveLikeBean>>) data ->
                {
                    Log.d("PeriscopeLayout", String.format("mFlow zip,flatMap=%s time=%s", data.getLikeNumber(), new Date().toString()));
                    // Emits 0 to 18 at 100 ms steps, 1.8 s per like, which ends before the next
                    // timer tick.
                    return Flowable.intervalRange(0, COUNT - 1, 0, 100, TimeUnit.MILLISECONDS)
                            .map(count -> like2ParticleAlgorithm(count, data));
                }
        )
                .compose(RxUtils.io2Main())
                .subscribe(action, Throwable::printStackTrace);
        compositeDisposable.add(disposable);
        return compositeDisposable;
    }

    /**
     * Drops the room's manager from the registry once its last pipeline is removed, so a later
     * getInstance builds a new one.
     */
    public void unSubscribe(CompositeDisposable compositeDisposable) {
        compositeDisposables.remove(compositeDisposable);
        if (compositeDisposable != null)
            compositeDisposable.clear();
        if (compositeDisposables.isEmpty())
            managers.remove(mRoomId);
    }

    /**
     * Emitters captured when each Flowable is subscribed; both stay null until then.
     */
    public class EmitterBean {
        public FlowableEmitter<Long> timeEmitter;
        public FlowableEmitter<LiveLikeBean> dataEmitter;
    }
}
