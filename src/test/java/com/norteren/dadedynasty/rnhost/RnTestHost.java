package com.norteren.dadedynasty.rnhost;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeArrayInterface;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for what React Native's native bridge does around the app's modules and view managers
 * under Robolectric (GUIDE decision 5), so tests call them the way RN does:
 * <ul>
 * <li>a ReactApplicationContext with a current activity, made current in the app's
 * ReactInstanceManager (so RNUtils.sendEvent reaches it);</li>
 * <li>the modules and view managers as the app's packages in AppReactNativeHost.getPackages()
 * create them (RN's own packages are left out: their modules need RN's native runtime);</li>
 * <li>JS calls go through RN's JavaModuleWrapper (method lookup, argument extraction, Promise and
 * Callback objects built from callback ids), and what goes back to JS (callbacks, events) is
 * recorded: {@link #call}, {@link #events}, {@link #viewEvents}.</li>
 * </ul>
 */
public final class RnTestHost {

    /** A call native code made on a JavaScript module (e.g. RCTDeviceEventEmitter.emit). */
    public static final class JsCall {
        public final String module;
        public final String method;
        public final List<Object> args;

        JsCall(String module, String method, List<Object> args) {
            this.module = module;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return module + "." + method + args;
        }
    }

    /** Marks a JS function argument (RN passes it as a callback id). */
    public static final Object CALLBACK = new Object() {
        @Override
        public String toString() {
            return "<callback>";
        }
    };

    /** What JS got back from one method call. */
    public final class Answer {
        private final List<Integer> callbackIds;
        private final boolean promise;

        Answer(List<Integer> callbackIds, boolean promise) {
            this.callbackIds = callbackIds;
            this.promise = promise;
        }

        /** The arguments the n-th JS function argument was called with, or null while not called. */
        public List<Object> callback(int n) {
            return callbackResults.get(callbackIds.get(n));
        }

        public boolean isSettled() {
            for (Integer id : callbackIds) {
                if (callbackResults.containsKey(id)) {
                    return true;
                }
            }
            return false;
        }

        /** The value a promise resolved with; fails when it was rejected or is pending. */
        public Object resolved() {
            check();
            List<Object> args = callback(callbackIds.size() - 2);
            if (args == null) {
                throw new AssertionError("promise not resolved; rejected with " + callback(callbackIds.size() - 1));
            }
            return args.get(0);
        }

        /** The error map ({code, message, ...}) a promise was rejected with; fails otherwise. */
        @SuppressWarnings("unchecked")
        public Map<String, Object> rejected() {
            check();
            List<Object> args = callback(callbackIds.size() - 1);
            if (args == null) {
                throw new AssertionError("promise not rejected; resolved with " + callback(callbackIds.size() - 2));
            }
            return (Map<String, Object>) args.get(0);
        }

        private void check() {
            if (!promise) {
                throw new IllegalStateException("not a promise method");
            }
        }
    }

    public final Activity activity;
    public final ReactApplicationContext context;
    private final CatalystInstance catalyst;
    private final List<JsCall> jsCalls = new CopyOnWriteArrayList<>();
    private final Map<Integer, List<Object>> callbackResults = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Class<?>, Object> jsModules = new ConcurrentHashMap<>();
    private final List<ReactPackage> packages;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();

    private RnTestHost(Activity activity) {
        this.activity = activity;
        ReactInstanceManager instanceManager = ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        packages = instanceManager.getPackages();
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        catalyst = (CatalystInstance) Proxy.newProxyInstance(CatalystInstance.class.getClassLoader(),
                new Class<?>[]{CatalystInstance.class}, new CatalystHandler());
        context.initializeWithInstance(catalyst);
        context.onHostResume(activity);
        ReflectionHelpers.setField(instanceManager, "mCurrentReactContext", context);
        for (ReactPackage reactPackage : packages) {
            if (reactPackage.getClass().getName().startsWith("com.facebook.react.")) {
                // RN's own packages (core, debug, MainReactPackage): their modules need RN's native runtime.
                continue;
            }
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
    }

    /** A host whose current activity is the given one. */
    public static RnTestHost start(Activity activity) {
        return new RnTestHost(activity);
    }

    /** The packages of AppReactNativeHost.getPackages(), as RN's instance manager holds them. */
    public List<ReactPackage> packages() {
        return packages;
    }

    public Map<String, NativeModule> modules() {
        return modules;
    }

    public Map<String, ViewManager> viewManagers() {
        return viewManagers;
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String jsName) {
        NativeModule module = modules.get(jsName);
        if (module == null) {
            throw new AssertionError("no module " + jsName + " registered; have " + modules.keySet());
        }
        return (T) module;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewManager> T viewManager(String jsName) {
        ViewManager manager = viewManagers.get(jsName);
        if (manager == null) {
            throw new AssertionError("no view manager " + jsName + " registered; have " + viewManagers.keySet());
        }
        return (T) manager;
    }

    /**
     * The methods JS sees on the module, name to type ("async", "promise", "sync"), as RN's
     * JavaModuleWrapper lists them (it refuses a module whose method names repeat).
     */
    public static Map<String, String> methodsOf(NativeModule module) {
        Map<String, String> methods = new LinkedHashMap<>();
        for (Object desc : new JavaModuleWrapper(null, new ModuleHolder(module)).getMethodDescriptors()) {
            methods.put((String) field(desc, "name"), (String) field(desc, "type"));
        }
        return methods;
    }

    /** The constants JS sees on the module, as RN's JavaModuleWrapper hands them over. */
    public static Map<String, Object> constantsOf(NativeModule module) {
        Object constants = new JavaModuleWrapper(null, new ModuleHolder(module)).getConstants();
        return constants == null ? new HashMap<>() : ((ReadableMap) constants).toHashMap();
    }

    /**
     * Calls a module method as JS does: by name, with JS values (String, Number, Boolean, null,
     * Map, List) and CALLBACK for each function argument; a promise method gets its resolve and
     * reject ids added.
     */
    public Answer call(String jsModule, String method, Object... jsArgs) {
        return invoke(module(jsModule), method, jsArgs);
    }

    /** As call, on a module object (e.g. one of another package list). */
    public Answer invoke(NativeModule module, String method, Object... jsArgs) {
        JavaModuleWrapper wrapper = new JavaModuleWrapper(catalyst, new ModuleHolder(module));
        List<JavaModuleWrapper.MethodDescriptor> descs = wrapper.getMethodDescriptors();
        int methodId = -1;
        String type = null;
        for (int i = 0; i < descs.size(); i++) {
            if (method.equals(field(descs.get(i), "name"))) {
                methodId = i;
                type = (String) field(descs.get(i), "type");
            }
        }
        if (methodId < 0) {
            throw new AssertionError(module.getName() + " has no JS method " + method);
        }
        List<Integer> ids = new ArrayList<>();
        WritableNativeArray args = new WritableNativeArray();
        for (Object arg : jsArgs) {
            if (arg == CALLBACK) {
                int id = nextId.getAndIncrement();
                ids.add(id);
                args.pushDouble(id);
            } else {
                push(args, arg);
            }
        }
        boolean promise = "promise".equals(type);
        if (promise) {
            for (int i = 0; i < 2; i++) {
                int id = nextId.getAndIncrement();
                ids.add(id);
                args.pushDouble(id);
            }
        }
        wrapper.invoke(methodId, args);
        return new Answer(ids, promise);
    }

    @SuppressWarnings("unchecked")
    private static void push(WritableNativeArray array, Object value) {
        if (value == null) {
            array.pushNull();
        } else if (value instanceof Boolean) {
            array.pushBoolean((Boolean) value);
        } else if (value instanceof Number) {
            array.pushDouble(((Number) value).doubleValue());
        } else if (value instanceof String) {
            array.pushString((String) value);
        } else if (value instanceof ReadableMap) {
            array.pushMap((ReadableMap) value);
        } else if (value instanceof ReadableArray) {
            array.pushArray((ReadableArray) value);
        } else if (value instanceof Map) {
            array.pushMap(Arguments.makeNativeMap((Map<String, Object>) value));
        } else if (value instanceof List) {
            array.pushArray(Arguments.makeNativeArray((List<?>) value));
        } else {
            throw new IllegalArgumentException("not a JS value: " + value);
        }
    }

    /** Every call native code made on a JS module so far. */
    public List<JsCall> jsCalls() {
        return jsCalls;
    }

    /** Payloads of the DeviceEventEmitter events of this name (RNUtils.sendEvent), in order. */
    public List<Object> events(String eventName) {
        List<Object> payloads = new ArrayList<>();
        for (JsCall call : jsCalls) {
            if ("RCTDeviceEventEmitter".equals(call.module) && "emit".equals(call.method)
                    && eventName.equals(call.args.get(0))) {
                payloads.add(call.args.get(1));
            }
        }
        return payloads;
    }

    /** Payloads of the view events of this name sent for the view (RCTEventEmitter.receiveEvent). */
    public List<Object> viewEvents(View view, String eventName) {
        List<Object> payloads = new ArrayList<>();
        for (JsCall call : jsCalls) {
            if ("RCTEventEmitter".equals(call.module) && "receiveEvent".equals(call.method)
                    && ((Integer) call.args.get(0)) == view.getId() && eventName.equals(call.args.get(1))) {
                payloads.add(call.args.get(2));
            }
        }
        return payloads;
    }

    // ------------------------------------------------------------------ view managers

    /**
     * Creates a view of the manager as RN's UIManager does, gives it a react tag as id, and shows
     * it in the activity at the given size (px).
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V createView(String managerName, int width, int height) {
        ViewManager manager = viewManager(managerName);
        ThemedReactContext themed = new ThemedReactContext(context, activity);
        V view = (V) manager.createView(themed, null, null, null);
        view.setId(nextId.getAndIncrement() * 10 + 1);
        activity.addContentView(view, new android.view.ViewGroup.LayoutParams(width, height));
        return view;
    }

    /** Sets props on the view as JS does (a prop diff map). */
    @SuppressWarnings("unchecked")
    public void setProps(String managerName, View view, Map<String, Object> props) {
        viewManager(managerName).updateProperties(view, new ReactStylesDiffMap(Arguments.makeNativeMap(props)));
    }

    /** Sends a command by the name JS uses (getCommandsMap), or by number when no map names it. */
    @SuppressWarnings("unchecked")
    public void command(String managerName, View view, Object command, Object... args) {
        ViewManager manager = viewManager(managerName);
        int id;
        if (command instanceof Integer) {
            id = (Integer) command;
        } else {
            Map<String, Integer> commands = manager.getCommandsMap();
            if (commands == null || !commands.containsKey(command)) {
                throw new AssertionError(managerName + " has no command " + command);
            }
            id = commands.get(command);
        }
        manager.receiveCommand(view, id, Arguments.fromJavaArgs(args));
    }

    /**
     * Runs the main looper, its clock moving along with real time, until the condition holds (for
     * 10 s of that clock at most): work of other threads (RxJava, OkHttp, ARouter) that comes back
     * to the main thread gets done meanwhile.
     */
    public static void await(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ------------------------------------------------------------------ the bridge

    private static Object field(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    private final class CatalystHandler implements InvocationHandler {
        private final ReactQueueConfiguration queues = (ReactQueueConfiguration) Proxy.newProxyInstance(
                ReactQueueConfiguration.class.getClassLoader(), new Class<?>[]{ReactQueueConfiguration.class},
                (proxy, method, args) -> "destroy".equals(method.getName()) ? null : MainQueue.INSTANCE);

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                case "getReactQueueConfiguration":
                    return queues;
                case "getJSModule":
                    return jsModule((Class<?>) args[0]);
                case "invokeCallback":
                    callbackResults.put((Integer) args[0],
                            ((ReadableNativeArray) (NativeArrayInterface) args[1]).toArrayList());
                    return null;
                case "hasNativeModule":
                    return find((Class<?>) args[0]) != null;
                case "getNativeModule":
                    return args[0] instanceof String ? modules.get(args[0]) : find((Class<?>) args[0]);
                case "getNativeModules":
                    return new ArrayList<>(modules.values());
                case "hasRunJSBundle":
                    return true;
                case "toString":
                    return "RnTestHost.catalyst";
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? false : type.isPrimitive() && type != void.class ? 0 : null;
            }
        }

        private NativeModule find(Class<?> type) {
            for (NativeModule module : modules.values()) {
                if (type.isInstance(module)) {
                    return module;
                }
            }
            return null;
        }

        private Object jsModule(Class<?> type) {
            return jsModules.computeIfAbsent(type, t -> Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[]{t},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return "toString".equals(method.getName()) ? "JS " + t.getSimpleName() : null;
                        }
                        List<Object> values = new ArrayList<>();
                        if (args != null) {
                            for (Object arg : args) {
                                values.add(toJava(arg));
                            }
                        }
                        jsCalls.add(new JsCall(t.getSimpleName(), method.getName(), values));
                        return null;
                    }));
        }
    }

    /** RN's UI, native-modules and JS queues all run on the main looper here. */
    private enum MainQueue implements MessageQueueThread {
        INSTANCE;

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void runOnQueue(Runnable runnable) {
            handler.post(runnable);
        }

        @Override
        public <T> Future<T> callOnQueue(Callable<T> callable) {
            FutureTask<T> task = new FutureTask<>(callable);
            handler.post(task);
            return task;
        }

        @Override
        public boolean isOnThread() {
            return Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void assertIsOnThread() {
            assertIsOnThread("not on the main looper");
        }

        @Override
        public void assertIsOnThread(String message) {
            if (!isOnThread()) {
                throw new AssertionError(message);
            }
        }

        @Override
        public void quitSynchronous() {
        }

        @Override
        public com.facebook.react.bridge.queue.MessageQueueThreadPerfStats getPerfStats() {
            return null;
        }

        @Override
        public void resetPerfStats() {
        }
    }

    static List<Object> list(Object... values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}
