/*
 * Stand-in for the chat server (XMPP, e.g. Openfire) of the old XMPP service utils/IM (GUIDE decision 6: a plain
 * stand-in that lets the code run). It is an in-process XMPP server on a free port of the loopback address that the
 * app's own Smack 4.2.3 connection (XMPPTCPConnection) reaches over TCP, the way the code connects: the backend
 * stand-in starts it (OldServiceRoutes) and names its address in the system property dadedynasty.backend.xmpp
 * ("host:port"), which utils/IM/CommonData reads beside the backend setting. It speaks the part of XMPP the code
 * uses, no more: the stream without TLS or compression, SASL PLAIN, resource binding, the roster, presence, one-to-one
 * messages (kept for a user who is offline and handed over at the next sign-in), multi-user chat rooms (join, leave,
 * occupants, room messages reflected to every occupant, instant creation), disco#info of the server and its
 * conference service, ping. Other requests get service-unavailable.
 *
 * Accounts, contacts and standing rooms come from the data file old/xmpp.json of the backend's data directory,
 * re-read at every sign-in: {"users":[{"username","password","roster":[usernames]}],"rooms":[{"name","subject"}]}.
 * A second sign-in of an account with the same resource replaces the first session, which gets a conflict stream
 * error, as XMPP servers do.
 */
package com.norteren.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public final class XmppStandIn {

    /** System property with the address ("host:port") the app's XMPP connection goes to. */
    public static final String ADDRESS_PROPERTY = "dadedynasty.backend.xmpp";
    static final String DATA = "old/xmpp.json";

    private static final String NS_SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final String NS_BIND = "urn:ietf:params:xml:ns:xmpp-bind";
    private static final String NS_STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";
    private static final String NS_MUC = "http://jabber.org/protocol/muc";
    private static final String NS_MUC_USER = "http://jabber.org/protocol/muc#user";
    private static final String NS_MUC_OWNER = "http://jabber.org/protocol/muc#owner";
    private static final String NS_DISCO_INFO = "http://jabber.org/protocol/disco#info";
    private static final String NS_DISCO_ITEMS = "http://jabber.org/protocol/disco#items";

    private static XmppStandIn shared;

    private final ServerSocket listener;
    private volatile File dataDir;
    /** Signed-in sessions by full JID ("user@domain/resource", user in lower case). */
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Rooms with occupants, by bare JID in lower case. */
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /** Messages waiting for a user who was offline, by user name. */
    private final Map<String, List<String>> offline = new LinkedHashMap<>();

    private XmppStandIn(File dataDir) throws IOException {
        this.dataDir = dataDir;
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "xmpp-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * The one server of this process, started on first use; it serves the accounts of the given
     * data directory from then on. Sets ADDRESS_PROPERTY.
     */
    static synchronized XmppStandIn shared(File dataDir) throws IOException {
        if (shared == null) {
            shared = new XmppStandIn(dataDir);
        }
        shared.dataDir = dataDir;
        System.setProperty(ADDRESS_PROPERTY, shared.address());
        return shared;
    }

    /** "host:port" */
    public String address() {
        return listener.getInetAddress().getHostAddress() + ":" + listener.getLocalPort();
    }

    /** User names of the signed-in sessions with their resources ("user/resource"), in sign-in order. */
    public synchronized List<String> online() {
        List<String> out = new ArrayList<>();
        for (Session s : sessions.values()) {
            out.add(s.user + "/" + s.resource);
        }
        return out;
    }

    /** The nicknames in a room ("name@conference.domain"), or an empty list. */
    public synchronized List<String> occupants(String roomJid) {
        Room room = rooms.get(roomJid.toLowerCase(Locale.ROOT));
        return room == null ? new ArrayList<>() : new ArrayList<>(room.occupants.keySet());
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                Thread t = new Thread(new Session(socket), "xmpp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ------------------------------------------------------------------ data

    private JSONObject data() {
        try {
            return JSONObject.parseObject(new String(java.nio.file.Files.readAllBytes(new File(dataDir, DATA).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new JSONObject();
        }
    }

    private JSONObject account(JSONObject data, String user) {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; users != null && i < users.size(); i++) {
            if (users.getJSONObject(i).getString("username").equalsIgnoreCase(user)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** The users in the roster of user (both ways: a contact listed by either side). */
    private List<String> contacts(String user) {
        JSONObject data = data();
        List<String> out = new ArrayList<>();
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; users != null && i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            String name = u.getString("username").toLowerCase(Locale.ROOT);
            JSONArray roster = u.getJSONArray("roster");
            if (name.equals(user)) {
                for (int j = 0; roster != null && j < roster.size(); j++) {
                    String c = roster.getString(j).toLowerCase(Locale.ROOT);
                    if (!out.contains(c)) {
                        out.add(c);
                    }
                }
            } else if (roster != null && roster.stream().anyMatch(c -> user.equalsIgnoreCase(String.valueOf(c))) && !out.contains(name)) {
                out.add(name);
            }
        }
        return out;
    }

    private String standingSubject(String roomName) {
        JSONArray list = data().getJSONArray("rooms");
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.getJSONObject(i).getString("name").equalsIgnoreCase(roomName)) {
                String subject = list.getJSONObject(i).getString("subject");
                return subject == null ? "" : subject;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ routing

    private synchronized List<Session> sessionsOf(String user) {
        List<Session> out = new ArrayList<>();
        for (Session s : sessions.values()) {
            if (s.user.equals(user)) {
                out.add(s);
            }
        }
        return out;
    }

    /** One-to-one: to every available session of the user, else kept until the user signs in. */
    private void deliver(String user, String stanza, boolean keepWhenOffline) {
        boolean sent = false;
        for (Session s : sessionsOf(user)) {
            if (s.available) {
                s.send(stanza);
                sent = true;
            }
        }
        if (!sent && keepWhenOffline) {
            synchronized (this) {
                offline.computeIfAbsent(user, k -> new ArrayList<>()).add(stanza);
            }
        }
    }

    private static final class Room {
        final String jid;
        final boolean standing;
        String subject;
        final Map<String, Session> occupants = new LinkedHashMap<>();

        Room(String jid, boolean standing, String subject) {
            this.jid = jid;
            this.standing = standing;
            this.subject = subject;
        }
    }

    // ------------------------------------------------------------------ one connection

    private final class Session implements Runnable {
        private final Socket socket;
        private final Writer out;
        private String domain = "localhost";
        private boolean authenticated;
        private boolean closed;
        String user;
        String resource;
        String fullJid;
        boolean available;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        @Override
        public void run() {
            try {
                Splitter in = new Splitter(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String item;
                while ((item = in.next()) != null) {
                    if (item.startsWith("<stream:stream")) {
                        open(item);
                    } else if (item.startsWith("</")) {
                        send("</stream:stream>");
                        break;
                    } else {
                        handle(parse(item));
                    }
                }
            } catch (Exception e) {
                // the client went away or sent what this server cannot read
            } finally {
                close();
            }
        }

        private void open(String header) {
            String to = attribute(header, "to");
            if (to != null && !to.isEmpty()) {
                domain = to;
            }
            StringBuilder features = new StringBuilder("<stream:features>");
            if (!authenticated) {
                features.append("<mechanisms xmlns='" + NS_SASL + "'><mechanism>PLAIN</mechanism></mechanisms>");
            } else {
                features.append("<bind xmlns='" + NS_BIND + "'/>");
            }
            features.append("</stream:features>");
            send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                    + " id='" + UUID.randomUUID() + "' from='" + esc(domain) + "' version='1.0' xml:lang='en'>" + features);
        }

        private void handle(Element e) {
            switch (e.getTagName()) {
                case "auth":
                    auth(e);
                    break;
                case "iq":
                    iq(e);
                    break;
                case "presence":
                    if (fullJid != null) {
                        presence(e);
                    }
                    break;
                case "message":
                    if (fullJid != null) {
                        message(e);
                    }
                    break;
                default:
                    break;
            }
        }

        /** SASL PLAIN: "authzid NUL user NUL password", checked against the data file. */
        private void auth(Element e) {
            String[] parts = new String[0];
            try {
                parts = new String(Base64.getDecoder().decode(e.getTextContent().trim()), StandardCharsets.UTF_8).split("\u0000", -1);
            } catch (IllegalArgumentException ignored) {
                // bad base64: refused below
            }
            JSONObject account = parts.length == 3 && "PLAIN".equals(e.getAttribute("mechanism")) ? account(data(), parts[1]) : null;
            if (account == null || !parts[2].equals(account.getString("password"))) {
                send("<failure xmlns='" + NS_SASL + "'><not-authorized/></failure>");
                return;
            }
            user = parts[1].toLowerCase(Locale.ROOT);
            authenticated = true;
            send("<success xmlns='" + NS_SASL + "'/>");
        }

        private void iq(Element e) {
            String type = e.getAttribute("type");
            String id = e.getAttribute("id");
            String to = e.getAttribute("to");
            Element child = firstChild(e);
            String ns = child == null ? "" : child.getAttribute("xmlns");
            if (!"get".equals(type) && !"set".equals(type)) {
                return;
            }
            String from = to.isEmpty() ? domain : to;
            if (NS_BIND.equals(ns) && authenticated && fullJid == null) {
                Element res = firstChild(child);
                bind(res == null || res.getTextContent().trim().isEmpty() ? UUID.randomUUID().toString().substring(0, 8) : res.getTextContent().trim());
                send("<iq type='result' id='" + esc(id) + "'><bind xmlns='" + NS_BIND + "'><jid>" + esc(fullJid) + "</jid></bind></iq>");
            } else if (fullJid == null) {
                send(error("iq", id, from, "auth", "not-authorized"));
            } else if ("urn:ietf:params:xml:ns:xmpp-session".equals(ns) || "urn:xmpp:ping".equals(ns)
                    || (NS_MUC_OWNER.equals(ns) && "set".equals(type))) {
                send("<iq type='result' id='" + esc(id) + "' from='" + esc(from) + "' to='" + esc(fullJid) + "'/>");
            } else if ("jabber:iq:roster".equals(ns) && "get".equals(type)) {
                StringBuilder items = new StringBuilder();
                for (String c : contacts(user)) {
                    items.append("<item jid='").append(esc(c + "@" + domain)).append("' name='").append(esc(c)).append("' subscription='both'/>");
                }
                send("<iq type='result' id='" + esc(id) + "' to='" + esc(fullJid) + "'><query xmlns='jabber:iq:roster'>" + items + "</query></iq>");
            } else if (NS_DISCO_INFO.equals(ns) && "get".equals(type)) {
                String what = to.contains("@") ? "<identity category='conference' type='text' name='" + esc(to) + "'/><feature var='" + NS_MUC + "'/>"
                        : to.startsWith("conference.") ? "<identity category='conference' type='text' name='rooms'/><feature var='" + NS_MUC + "'/>"
                        : "<identity category='server' type='im'/><feature var='urn:xmpp:ping'/>";
                send("<iq type='result' id='" + esc(id) + "' from='" + esc(from) + "' to='" + esc(fullJid) + "'><query xmlns='" + NS_DISCO_INFO + "'>"
                        + what + "<feature var='" + NS_DISCO_INFO + "'/></query></iq>");
            } else if (NS_DISCO_ITEMS.equals(ns) && "get".equals(type)) {
                send("<iq type='result' id='" + esc(id) + "' from='" + esc(from) + "' to='" + esc(fullJid) + "'><query xmlns='" + NS_DISCO_ITEMS + "'/></iq>");
            } else {
                send(error("iq", id, from, "cancel", "service-unavailable"));
            }
        }

        private void bind(String wanted) {
            Session replaced;
            synchronized (XmppStandIn.this) {
                resource = wanted;
                fullJid = user + "@" + domain + "/" + resource;
                replaced = sessions.get(fullJid);
                sessions.put(fullJid, this);
            }
            if (replaced != null) {
                replaced.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/>"
                        + "<text xmlns='urn:ietf:params:xml:ns:xmpp-streams'>conflict: replaced by a new sign-in</text></stream:error></stream:stream>");
                replaced.close();
            }
        }

        private void presence(Element e) {
            String to = e.getAttribute("to");
            String type = e.getAttribute("type");
            if (!to.isEmpty() && domainOf(to).startsWith("conference.")) {
                int slash = to.indexOf('/');
                String room = (slash < 0 ? to : to.substring(0, slash)).toLowerCase(Locale.ROOT);
                String nick = slash < 0 ? "" : to.substring(slash + 1);
                if ("unavailable".equals(type)) {
                    leave(room, true);
                } else if (!nick.isEmpty()) {
                    join(room, nick, e.getAttribute("id"));
                }
            } else if (!to.isEmpty()) {
                // directed presence (subscription requests and answers) goes to the user as it is
                deliver(localOf(to), "<presence from='" + esc(fullJid) + "' to='" + esc(to) + "'"
                        + (type.isEmpty() ? "" : " type='" + esc(type) + "'") + "/>", false);
            } else if (type.isEmpty() || "unavailable".equals(type)) {
                boolean first = !available && type.isEmpty();
                available = type.isEmpty();
                broadcastPresence(type);
                if (first) {
                    List<String> waiting;
                    synchronized (XmppStandIn.this) {
                        waiting = offline.remove(user);
                    }
                    for (int i = 0; waiting != null && i < waiting.size(); i++) {
                        send(waiting.get(i));
                    }
                }
            }
        }

        /** Tells the online contacts this session's presence, and this session theirs. */
        private void broadcastPresence(String type) {
            for (String c : contacts(user)) {
                for (Session s : sessionsOf(c)) {
                    if (s.available) {
                        s.send("<presence from='" + esc(fullJid) + "' to='" + esc(s.fullJid) + "'"
                                + (type.isEmpty() ? "" : " type='unavailable'") + "/>");
                        if (type.isEmpty()) {
                            send("<presence from='" + esc(s.fullJid) + "' to='" + esc(fullJid) + "'/>");
                        }
                    }
                }
            }
        }

        private void join(String roomJid, String nick, String id) {
            Room room;
            boolean created = false;
            List<Session> others;
            synchronized (XmppStandIn.this) {
                room = rooms.get(roomJid);
                if (room == null) {
                    String subject = standingSubject(localOf(roomJid));
                    room = new Room(roomJid, subject != null, subject == null ? "" : subject);
                    created = subject == null;
                    rooms.put(roomJid, room);
                }
                Session holder = room.occupants.get(nick);
                if (holder != null && holder != this) {
                    send("<presence from='" + esc(roomJid + "/" + nick) + "' to='" + esc(fullJid) + "' type='error'"
                            + (id.isEmpty() ? "" : " id='" + esc(id) + "'") + "><x xmlns='" + NS_MUC + "'/>"
                            + "<error type='cancel'><conflict xmlns='" + NS_STANZAS + "'/></error></presence>");
                    return;
                }
                others = new ArrayList<>();
                for (Map.Entry<String, Session> o : room.occupants.entrySet()) {
                    if (o.getValue() != this) {
                        others.add(o.getValue());
                        send(occupantPresence(room, o.getKey(), o.getValue(), fullJid, false, "", null));
                    }
                }
                room.occupants.put(nick, this);
            }
            for (Session o : others) {
                o.send(occupantPresence(room, nick, this, o.fullJid, false, "", null));
            }
            send(occupantPresence(room, nick, this, fullJid, true, created ? "<status code='201'/>" : "", created ? "owner" : null));
            send("<message from='" + esc(roomJid) + "' to='" + esc(fullJid) + "' type='groupchat' id='" + UUID.randomUUID()
                    + "'><subject>" + esc(room.subject) + "</subject></message>");
        }

        /** Leaves every room this session is in (room null) or the given one. */
        private void leave(String roomJid, boolean tellSelf) {
            List<Room> left = new ArrayList<>();
            synchronized (XmppStandIn.this) {
                for (Room room : rooms.values()) {
                    if (roomJid == null || room.jid.equals(roomJid)) {
                        left.add(room);
                    }
                }
            }
            for (Room room : left) {
                String nick = null;
                List<Map.Entry<String, Session>> rest;
                synchronized (XmppStandIn.this) {
                    for (Map.Entry<String, Session> o : room.occupants.entrySet()) {
                        if (o.getValue() == this) {
                            nick = o.getKey();
                        }
                    }
                    if (nick == null) {
                        continue;
                    }
                    room.occupants.remove(nick);
                    rest = new ArrayList<>(room.occupants.entrySet());
                    if (rest.isEmpty() && !room.standing) {
                        rooms.remove(room.jid);
                    }
                }
                for (Map.Entry<String, Session> o : rest) {
                    o.getValue().send(unavailable(room, nick, o.getValue().fullJid, false));
                }
                if (tellSelf) {
                    send(unavailable(room, nick, fullJid, true));
                }
            }
        }

        private String unavailable(Room room, String nick, String to, boolean self) {
            return "<presence from='" + esc(room.jid + "/" + nick) + "' to='" + esc(to) + "' type='unavailable'><x xmlns='" + NS_MUC_USER
                    + "'><item affiliation='none' role='none'/>" + (self ? "<status code='110'/>" : "") + "</x></presence>";
        }

        private String occupantPresence(Room room, String nick, Session who, String to, boolean self, String extra, String affiliation) {
            return "<presence from='" + esc(room.jid + "/" + nick) + "' to='" + esc(to) + "'><x xmlns='" + NS_MUC_USER + "'><item jid='"
                    + esc(who.fullJid) + "' affiliation='" + (affiliation == null ? "none" : affiliation) + "' role='"
                    + (affiliation == null ? "participant" : "moderator") + "'/>" + (self ? "<status code='110'/>" : "") + extra + "</x></presence>";
        }

        private void message(Element e) {
            String to = e.getAttribute("to");
            String type = e.getAttribute("type");
            String id = e.getAttribute("id");
            String inner = innerXml(e);
            if ("groupchat".equals(type)) {
                String roomJid = to.toLowerCase(Locale.ROOT);
                List<Map.Entry<String, Session>> occupants = new ArrayList<>();
                String nick = null;
                synchronized (XmppStandIn.this) {
                    Room room = rooms.get(roomJid);
                    if (room != null) {
                        for (Map.Entry<String, Session> o : room.occupants.entrySet()) {
                            occupants.add(o);
                            if (o.getValue() == this) {
                                nick = o.getKey();
                            }
                        }
                        Element subject = child(e, "subject");
                        if (nick != null && subject != null) {
                            room.subject = subject.getTextContent();
                        }
                    }
                }
                if (nick == null) {
                    send(error("message", id, to, "modify", "not-acceptable"));
                    return;
                }
                for (Map.Entry<String, Session> o : occupants) {
                    o.getValue().send("<message from='" + esc(roomJid + "/" + nick) + "' to='" + esc(o.getValue().fullJid)
                            + "' type='groupchat'" + (id.isEmpty() ? "" : " id='" + esc(id) + "'") + ">" + inner + "</message>");
                }
            } else if (!to.isEmpty() && !domainOf(to).startsWith("conference.")) {
                String stanza = "<message from='" + esc(fullJid) + "' to='" + esc(to) + "'" + (type.isEmpty() ? "" : " type='" + esc(type) + "'")
                        + (id.isEmpty() ? "" : " id='" + esc(id) + "'") + ">" + inner + "</message>";
                deliver(localOf(to), stanza, child(e, "body") != null);
            }
        }

        private String error(String kind, String id, String from, String errorType, String condition) {
            return "<" + kind + " type='error'" + (id.isEmpty() ? "" : " id='" + esc(id) + "'") + " from='" + esc(from) + "'"
                    + (fullJid == null ? "" : " to='" + esc(fullJid) + "'") + "><error type='" + errorType + "'><" + condition
                    + " xmlns='" + NS_STANZAS + "'/></error></" + kind + ">";
        }

        /** Ends the session: out of its rooms, offline for its contacts, socket closed. Once only. */
        void close() {
            String jid;
            synchronized (XmppStandIn.this) {
                if (closed) {
                    return;
                }
                closed = true;
                jid = fullJid;
                if (jid != null && sessions.get(jid) == this) {
                    sessions.remove(jid);
                }
            }
            if (jid != null) {
                leave(null, false);
                if (available) {
                    available = false;
                    broadcastPresence("unavailable");
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    // ------------------------------------------------------------------ XML

    /** Splits the client's stream into its header, its end and its top-level elements. */
    private static final class Splitter {
        private final Reader in;

        Splitter(Reader in) {
            this.in = in;
        }

        /** The stream header ("<stream:stream ...>"), "</stream:stream>", or one element; null at the end. */
        String next() throws IOException {
            while (true) {
                int c = in.read();
                if (c == -1) {
                    return null;
                }
                if (c != '<') {
                    continue; // whitespace keep-alives between stanzas
                }
                String tag = tag();
                if (tag.startsWith("<?") || tag.startsWith("<!")) {
                    continue;
                }
                if (tag.startsWith("</") || tag.startsWith("<stream:stream") || tag.endsWith("/>")) {
                    return tag;
                }
                StringBuilder element = new StringBuilder(tag);
                int depth = 1;
                while (depth > 0) {
                    c = in.read();
                    if (c == -1) {
                        return null;
                    }
                    if (c == '<') {
                        String t = tag();
                        element.append(t);
                        if (t.startsWith("</")) {
                            depth--;
                        } else if (!t.startsWith("<?") && !t.startsWith("<!") && !t.endsWith("/>")) {
                            depth++;
                        }
                    } else {
                        element.append((char) c);
                    }
                }
                return element.toString();
            }
        }

        /** The rest of a tag whose '<' was read, up to its '>' (quotes respected). */
        private String tag() throws IOException {
            StringBuilder t = new StringBuilder("<");
            char quote = 0;
            while (true) {
                int c = in.read();
                if (c == -1) {
                    throw new IOException("stream ended inside a tag");
                }
                t.append((char) c);
                if (quote != 0) {
                    if (c == quote) {
                        quote = 0;
                    }
                } else if (c == '\'' || c == '"') {
                    quote = (char) c;
                } else if (c == '>') {
                    return t.toString();
                }
            }
        }
    }

    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    private static Element firstChild(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element child(Element e, String name) {
        NodeList list = e.getElementsByTagName(name);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    /** The element's children written out again (text escaped), for passing a message on. */
    private static String innerXml(Element e) {
        StringBuilder sb = new StringBuilder();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            write(n, sb);
        }
        return sb.toString();
    }

    private static void write(Node n, StringBuilder sb) {
        if (n instanceof Element) {
            Element el = (Element) n;
            sb.append('<').append(el.getTagName());
            for (int i = 0; i < el.getAttributes().getLength(); i++) {
                Node a = el.getAttributes().item(i);
                sb.append(' ').append(a.getNodeName()).append("='").append(esc(a.getNodeValue())).append('\'');
            }
            sb.append('>');
            for (Node c = el.getFirstChild(); c != null; c = c.getNextSibling()) {
                write(c, sb);
            }
            sb.append("</").append(el.getTagName()).append('>');
        } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
            sb.append(esc(n.getNodeValue()));
        }
    }

    private static String attribute(String tag, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s" + name + "\\s*=\\s*(['\"])(.*?)\\1").matcher(tag);
        return m.find() ? m.group(2) : null;
    }

    private static String localOf(String jid) {
        int at = jid.indexOf('@');
        return at < 0 ? "" : jid.substring(0, at).toLowerCase(Locale.ROOT);
    }

    private static String domainOf(String jid) {
        int at = jid.indexOf('@');
        int slash = jid.indexOf('/');
        return jid.substring(at + 1, slash < 0 ? jid.length() : slash).toLowerCase(Locale.ROOT);
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }
}
