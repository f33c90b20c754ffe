/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages,
 * presence, presence state and history live in memory within this process (one hub shared by every client of the
 * process, no network). Requests run on one background thread, and their async answers are handed to the app's main
 * thread, as the SDK's are on Android (its HTTP client's callbacks run there). Encryption follows the
 * SDK's legacy cipher: AES/CBC/PKCS5 with the first 32 hex characters of SHA-256(cipherKey) as key and a fixed IV.
 * The backend stand-in (stubs/backend) builds this stand-in too and publishes through it as the app's server. */
package com.pubnub.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNOperationType;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNErrorData;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNFetchMessageItem;
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadata;
import com.pubnub.api.models.consumer.objects_api.channel.PNGetChannelMetadataResult;
import com.pubnub.api.models.consumer.presence.PNGetStateResult;
import com.pubnub.api.models.consumer.presence.PNHereNowChannelData;
import com.pubnub.api.models.consumer.presence.PNHereNowOccupantData;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.presence.PNSetStateResult;
import com.pubnub.api.models.consumer.pubsub.BasePubSubResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Routes publishes, presence events and history reads between the PubNub clients of one process
 * through the static Hub instead of a network. Subscribing only records channels in the client's
 * own map. Publish stores the message in that channel's history and hands it at once to every
 * registered client whose map holds the channel. Endpoint requests build their answer in run(),
 * which async() calls on the single hub thread and sync() calls on the caller's thread. A client
 * takes part from its constructor, which registers it in the hub, until forceDestroy removes it.
 */
public class PubNub {

    /** The process-wide message hub. */
    private static final class Hub {
        static final List<PubNub> clients = new CopyOnWriteArrayList<>();
        static final Map<String, List<Stored>> history = new ConcurrentHashMap<>();
        static final Map<String, Map<String, JsonElement>> states = new ConcurrentHashMap<>();
        static final Map<String, PNChannelMetadata> metadata = new ConcurrentHashMap<>();
        static final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "pubnub-standin");
            t.setDaemon(true);
            return t;
        });
        static long lastTimetoken;

        /**
         * Timetokens are the local clock's milliseconds times 10000, bumped by one when two
         * requests land in the same millisecond, so they rise strictly within the process. For
         * example, two publishes at 1000 ms get 10000000 and 10000001.
         */
        static synchronized long nextTimetoken() {
            long t = System.currentTimeMillis() * 10000L;
            if (t <= lastTimetoken) t = lastTimetoken + 1;
            lastTimetoken = t;
            return t;
        }

        static List<Stored> of(String channel) {
            return history.computeIfAbsent(channel, c -> Collections.synchronizedList(new ArrayList<>()));
        }
    }

    private static final class Stored {
        final String channel, publisher; final JsonElement message, meta; final long timetoken;
        final Map<String, Map<String, List<PNFetchMessageItem.Action>>> actions = new LinkedHashMap<>();
        Stored(String channel, JsonElement message, JsonElement meta, String publisher, long timetoken) {
            this.channel = channel; this.message = message; this.meta = meta; this.publisher = publisher; this.timetoken = timetoken;
        }
    }

    private static final Gson GSON = new Gson();
    /**
     * Each channel keeps at most the newest 1000 messages here, dropping the oldest, whereas the
     * service keeps messages for the retention period set for the keys.
     */
    private static final int MAX_HISTORY = 1000;

    private final PNConfiguration configuration;
    private final List<SubscribeCallback> listeners = new CopyOnWriteArrayList<>();
    /** subscribed channel -> whether presence events are wanted */
    private final Map<String, Boolean> channels = Collections.synchronizedMap(new LinkedHashMap<>());
    private String token;

    public PubNub(PNConfiguration configuration) {
        this.configuration = configuration;
        Hub.clients.add(this);
    }

    public PNConfiguration getConfiguration() { return configuration; }
    /**
     * The token is only kept; no request in this stub checks it, whereas the service checks it
     * against Access Manager grants when access control is on.
     */
    public void setToken(String token) { this.token = token; }
    public String getToken() { return token; }
    public void addListener(SubscribeCallback listener) { listeners.add(listener); }
    public void removeListener(SubscribeCallback listener) { listeners.remove(listener); }

    private String uuid() {
        UserId id = configuration.getUserId();
        return id == null ? "" : id.getValue();
    }

    public List<String> getSubscribedChannels() {
        synchronized (channels) { return new ArrayList<>(channels.keySet()); }
    }

    /** Reports the subscription as connected again. */
    public void reconnect() {
        // No connection exists to restore: only a PNReconnectedCategory status is queued for this
        // client's listeners, where the real SDK restarts its subscribe loop.
        List<String> subscribed = getSubscribedChannels();
        Hub.thread.execute(() -> statusToListeners(PNStatusCategory.PNReconnectedCategory, PNOperationType.PNSubscribeOperation, subscribed));
    }

    public void unsubscribeAll() { leave(getSubscribedChannels()); }

    public void destroy() { forceDestroy(); }

    public void forceDestroy() {
        unsubscribeAll();
        Hub.clients.remove(this);
    }

    public SubscribeBuilder subscribe() { return new SubscribeBuilder(); }
    public UnsubscribeBuilder unsubscribe() { return new UnsubscribeBuilder(); }
    public Publish publish() { return new Publish(); }
    public SetState setPresenceState() { return new SetState(); }
    public GetState getPresenceState() { return new GetState(); }
    public HereNow hereNow() { return new HereNow(); }
    public History history() { return new History(); }
    public FetchMessages fetchMessages() { return new FetchMessages(); }
    public GetChannelMetadata getChannelMetadata() { return new GetChannelMetadata(); }

    // ---- crypto ----

    private static Cipher cipher(int mode, String cipherKey) throws Exception {
        if (cipherKey == null || cipherKey.isEmpty()) throw new IllegalArgumentException("cipher key is missing");
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(cipherKey.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) hex.append(String.format("%02x", b));
        byte[] key = hex.substring(0, 32).getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec("0123456789012345".getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    public String encrypt(String input, String cipherKey) throws PubNubException {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, cipherKey).doFinal(input.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new PubNubException("encryption failed", e);
        }
    }

    public String decrypt(String input, String cipherKey) throws PubNubException {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, cipherKey).doFinal(Base64.getDecoder().decode(input.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new PubNubException("decryption failed", e);
        }
    }

    // ---- delivery (runs on the hub thread) ----

    private void statusToListeners(PNStatusCategory category, PNOperationType operation, List<String> affected) {
        PNStatus status = new PNStatus(category, operation, false, 200, null, uuid(), affected, null);
        for (SubscribeCallback l : listeners) l.status(this, status);
    }

    private boolean wants(String channel, boolean presence) {
        Boolean p = channels.get(channel);
        return p != null && (!presence || p);
    }

    private void deliver(Stored s) {
        BasePubSubResult base = new BasePubSubResult(s.channel, s.channel, s.channel, null, s.timetoken, s.meta, s.publisher);
        PNMessageResult result = new PNMessageResult(base, s.message);
        for (SubscribeCallback l : listeners) l.message(this, result);
    }

    private static void presenceEvent(String event, String channel, String uuid, JsonElement state) {
        int occupancy = occupants(channel).size();
        long tt = Hub.nextTimetoken();
        List<String> one = Collections.singletonList(uuid);
        PNPresenceEventResult result = new PNPresenceEventResult(event, uuid, tt / 10000000L, occupancy, state, channel,
                channel + "-pnpres", tt, "join".equals(event) ? one : null, "leave".equals(event) ? one : null,
                "timeout".equals(event) ? one : null);
        for (PubNub client : Hub.clients) {
            if (!client.wants(channel, true)) continue;
            for (SubscribeCallback l : client.listeners) l.presence(client, result);
        }
    }

    /**
     * Occupancy is the distinct user ids among this process's clients subscribed to the channel.
     * Nothing sends heartbeats, so no "timeout" event is ever raised here, unlike the service,
     * which times out users whose presence timeout lapses.
     */
    private static List<String> occupants(String channel) {
        List<String> uuids = new ArrayList<>();
        for (PubNub client : Hub.clients) {
            if (client.wants(channel, false) && !uuids.contains(client.uuid())) uuids.add(client.uuid());
        }
        return uuids;
    }

    private void leave(List<String> list) {
        List<String> left = new ArrayList<>();
        for (String channel : list) if (channels.remove(channel) != null) left.add(channel);
        if (left.isEmpty()) return;
        String me = uuid();
        Hub.thread.execute(() -> {
            statusToListeners(PNStatusCategory.PNAcknowledgmentCategory, PNOperationType.PNUnsubscribeOperation, left);
            for (String channel : left) {
                if (!occupants(channel).contains(me)) presenceEvent("leave", channel, me, null);
            }
        });
    }

    // ---- endpoints ----

    /** A request: run() builds the answer on the hub thread, async() hands it to the main thread; the status can retry it. */
    public abstract class Endpoint<R> {
        abstract R run() throws Exception;
        abstract PNOperationType operation();

        public void async(PNCallback<R> callback) {
            Hub.thread.execute(() -> {
                PNStatus status;
                R result = null;
                try {
                    result = run();
                    status = new PNStatus(PNStatusCategory.PNAcknowledgmentCategory, operation(), false, 200, null, uuid(), null, () -> async(callback));
                } catch (NotFound e) {
                    status = new PNStatus(PNStatusCategory.PNBadRequestCategory, operation(), true, 404, new PNErrorData(e.getMessage(), e), uuid(), null, () -> async(callback));
                } catch (Exception e) {
                    status = new PNStatus(PNStatusCategory.PNBadRequestCategory, operation(), true, 400, new PNErrorData(String.valueOf(e.getMessage()), e), uuid(), null, () -> async(callback));
                }
                PNStatus answer = status; R value = result;
                onMainThread(() -> callback.onResponse(value, answer));
            });
        }

        public R sync() throws PubNubException {
            try { return run(); } catch (Exception e) { throw new PubNubException(e.getMessage(), e); }
        }
    }

    /**
     * Posts {@code answer} to Android's main looper (Handler(Looper.getMainLooper()).post, looked up by name: the backend
     * stand-in builds this file without Android's classes); outside Android it runs at once.
     */
    private static void onMainThread(Runnable answer) {
        try {
            Class<?> looper = Class.forName("android.os.Looper");
            Object handler = Class.forName("android.os.Handler").getConstructor(looper).newInstance(looper.getMethod("getMainLooper").invoke(null));
            handler.getClass().getMethod("post", Runnable.class).invoke(handler, answer);
        } catch (ClassNotFoundException e) {
            answer.run();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class NotFound extends Exception {
        NotFound(String message) { super(message); }
    }

    public class SubscribeBuilder {
        private final List<String> list = new ArrayList<>();
        private boolean presence;
        private Long timetoken;
        public SubscribeBuilder channels(List<String> channels) { list.addAll(channels); return this; }
        public SubscribeBuilder withPresence() { presence = true; return this; }
        public SubscribeBuilder withTimetoken(Long timetoken) { this.timetoken = timetoken; return this; }

        public void execute() {
            String me = uuid();
            List<String> joined = new ArrayList<>();
            for (String channel : list) {
                boolean wasHere = occupants(channel).contains(me);
                Boolean before = channels.put(channel, presence || Boolean.TRUE.equals(channels.get(channel)));
                if (before == null && !wasHere) joined.add(channel);
            }
            Long since = timetoken;
            List<String> affected = new ArrayList<>(list);
            Hub.thread.execute(() -> {
                statusToListeners(PNStatusCategory.PNConnectedCategory, PNOperationType.PNSubscribeOperation, affected);
                for (String channel : joined) presenceEvent("join", channel, me, null);
                // With a timetoken, messages published since then are caught up first.
                if (since != null && since > 0) {
                    for (String channel : affected) {
                        List<Stored> stored;
                        synchronized (Hub.of(channel)) { stored = new ArrayList<>(Hub.of(channel)); }
                        for (Stored s : stored) if (s.timetoken > since) deliver(s);
                    }
                }
            });
        }
    }

    public class UnsubscribeBuilder {
        private final List<String> list = new ArrayList<>();
        public UnsubscribeBuilder channels(List<String> channels) { list.addAll(channels); return this; }
        public void execute() { leave(list); }
    }

    public class Publish extends Endpoint<PNPublishResult> {
        private Object message; private String channel; private Object meta;
        public Publish message(Object message) { this.message = message; return this; }
        public Publish channel(String channel) { this.channel = channel; return this; }
        public Publish meta(Object meta) { this.meta = meta; return this; }
        @Override PNOperationType operation() { return PNOperationType.PNPublishOperation; }
        @Override PNPublishResult run() {
            if (channel == null || channel.isEmpty()) throw new IllegalArgumentException("channel is missing");
            if (message == null) throw new IllegalArgumentException("message is missing");
            JsonElement json = message instanceof JsonElement ? (JsonElement) message : GSON.toJsonTree(message);
            JsonElement metaJson = meta == null ? null : GSON.toJsonTree(meta);
            Stored s = new Stored(channel, json, metaJson, uuid(), Hub.nextTimetoken());
            List<Stored> list = Hub.of(channel);
            synchronized (list) {
                list.add(s);
                if (list.size() > MAX_HISTORY) list.remove(0);
            }
            for (PubNub client : Hub.clients) if (client.wants(channel, false)) client.deliver(s);
            return new PNPublishResult(s.timetoken);
        }
    }

    public class SetState extends Endpoint<PNSetStateResult> {
        private final List<String> list = new ArrayList<>(); private Object state; private String forUuid;
        public SetState channels(List<String> channels) { list.addAll(channels); return this; }
        public SetState state(Object state) { this.state = state; return this; }
        public SetState uuid(String uuid) { forUuid = uuid; return this; }
        @Override PNOperationType operation() { return PNOperationType.PNSetStateOperation; }
        @Override PNSetStateResult run() {
            String who = forUuid == null || forUuid.isEmpty() ? PubNub.this.uuid() : forUuid;
            JsonElement json = state == null ? new JsonObject() : state instanceof JsonElement ? (JsonElement) state : GSON.toJsonTree(state);
            for (String channel : list) {
                Hub.states.computeIfAbsent(channel, c -> new ConcurrentHashMap<>()).put(who, json);
                presenceEvent("state-change", channel, who, json);
            }
            return new PNSetStateResult(json);
        }
    }

    public class GetState extends Endpoint<PNGetStateResult> {
        private final List<String> list = new ArrayList<>(); private String forUuid;
        public GetState channels(List<String> channels) { list.addAll(channels); return this; }
        public GetState uuid(String uuid) { forUuid = uuid; return this; }
        @Override PNOperationType operation() { return PNOperationType.PNGetState; }
        @Override PNGetStateResult run() {
            String who = forUuid == null || forUuid.isEmpty() ? PubNub.this.uuid() : forUuid;
            Map<String, JsonElement> byChannel = new LinkedHashMap<>();
            for (String channel : list) {
                Map<String, JsonElement> s = Hub.states.get(channel);
                JsonElement state = s == null ? null : s.get(who);
                byChannel.put(channel, state == null ? new JsonObject() : state);
            }
            return new PNGetStateResult(byChannel);
        }
    }

    public class HereNow extends Endpoint<PNHereNowResult> {
        private final List<String> list = new ArrayList<>(); private boolean withUuids = true, withState;
        public HereNow channels(List<String> channels) { list.addAll(channels); return this; }
        public HereNow includeUUIDs(boolean include) { withUuids = include; return this; }
        public HereNow includeState(boolean include) { withState = include; return this; }
        @Override PNOperationType operation() { return PNOperationType.PNHereNowOperation; }
        @Override PNHereNowResult run() {
            Map<String, PNHereNowChannelData> result = new LinkedHashMap<>();
            int total = 0;
            for (String channel : list) {
                List<String> uuids = occupants(channel);
                List<PNHereNowOccupantData> occupants = new ArrayList<>();
                if (withUuids) {
                    Map<String, JsonElement> s = Hub.states.get(channel);
                    for (String u : uuids) occupants.add(new PNHereNowOccupantData(u, withState && s != null ? s.get(u) : null));
                }
                total += uuids.size();
                result.put(channel, new PNHereNowChannelData(channel, uuids.size(), occupants));
            }
            return new PNHereNowResult(list.size(), total, result);
        }
    }

    public class History extends Endpoint<PNHistoryResult> {
        private String channel; private int count = 100; private boolean reverse; private Long start, end;
        public History channel(String channel) { this.channel = channel; return this; }
        public History count(int count) { this.count = count; return this; }
        public History reverse(boolean reverse) { this.reverse = reverse; return this; }
        public History start(Long start) { this.start = start; return this; }
        public History end(Long end) { this.end = end; return this; }
        @Override PNOperationType operation() { return PNOperationType.PNHistoryOperation; }
        @Override PNHistoryResult run() {
            List<Stored> range = range(channel, start, end);
            int n = Math.max(0, Math.min(count, 100));
            // The newest n, oldest first; reverse takes the oldest n instead.
            List<Stored> page = reverse ? range.subList(0, Math.min(n, range.size()))
                    : range.subList(Math.max(0, range.size() - n), range.size());
            List<PNHistoryItemResult> items = new ArrayList<>();
            for (Stored s : page) items.add(new PNHistoryItemResult(s.message, s.timetoken, s.meta));
            Long first = page.isEmpty() ? 0L : page.get(0).timetoken;
            Long last = page.isEmpty() ? 0L : page.get(page.size() - 1).timetoken;
            return new PNHistoryResult(items, first, last);
        }
    }

    /** Stored messages of a channel with end <= timetoken < start, oldest first. */
    private static List<Stored> range(String channel, Long start, Long end) {
        List<Stored> all;
        List<Stored> list = Hub.of(channel == null ? "" : channel);
        synchronized (list) { all = new ArrayList<>(list); }
        List<Stored> out = new ArrayList<>();
        for (Stored s : all) {
            if (start != null && s.timetoken >= start) continue;
            if (end != null && s.timetoken < end) continue;
            out.add(s);
        }
        return out;
    }

    public class FetchMessages extends Endpoint<PNFetchMessagesResult> {
        private final List<String> list = new ArrayList<>(); private Long start, end; private int max = 25; private boolean actions;
        public FetchMessages channels(List<String> channels) { list.addAll(channels); return this; }
        public FetchMessages start(Long start) { this.start = start; return this; }
        public FetchMessages end(Long end) { this.end = end; return this; }
        public FetchMessages maximumPerChannel(int max) { this.max = max; return this; }
        public FetchMessages includeMessageActions(boolean include) { actions = include; return this; }
        @Override PNOperationType operation() { return PNOperationType.PNFetchMessagesOperation; }
        @Override PNFetchMessagesResult run() {
            Map<String, List<PNFetchMessageItem>> result = new LinkedHashMap<>();
            boolean more = false;
            int n = Math.max(1, Math.min(max, actions ? 25 : 100));
            for (String channel : list) {
                List<Stored> range = range(channel, start, end);
                if (range.isEmpty()) continue;
                List<Stored> page = range.subList(Math.max(0, range.size() - n), range.size());
                if (range.size() > page.size()) more = true;
                List<PNFetchMessageItem> items = new ArrayList<>();
                for (Stored s : page) {
                    items.add(new PNFetchMessageItem(s.publisher, s.message, s.meta, s.timetoken, actions ? s.actions : null));
                }
                result.put(channel, items);
            }
            return new PNFetchMessagesResult(result, more ? new Object() : null);
        }
    }

    public class GetChannelMetadata extends Endpoint<PNGetChannelMetadataResult> {
        private String channel; private boolean custom;
        public GetChannelMetadata channel(String channel) { this.channel = channel; return this; }
        public GetChannelMetadata includeCustom(boolean include) { custom = include; return this; }
        @Override PNOperationType operation() { return PNOperationType.PNGetChannelMetadataOperation; }
        @Override PNGetChannelMetadataResult run() throws NotFound {
            // Nothing in this class ever writes Hub.metadata, so in this stub every lookup throws
            // NotFound and async() reports a 404, whereas the service returns metadata stored
            // through its objects API.
            PNChannelMetadata data = channel == null ? null : Hub.metadata.get(channel);
            if (data == null) throw new NotFound("Requested object was not found.");
            return new PNGetChannelMetadataResult(200, custom ? data : new PNChannelMetadata(data.getId(), data.getName(), data.getDescription(), null, data.getUpdated()));
        }
    }
}
