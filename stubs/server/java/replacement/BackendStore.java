package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * In-memory store of the app backend's replacement (stubs/server, not the real service), and the work behind each
 * endpoint that BackendServer serves: users found or made by their Facebook or Google id, with the token it issues;
 * the blocos of each city from stubs/server/data/backend.json; presences, rates, comments, photos; CarnaCrush likes,
 * matches (a like meeting a like), MegaLikes and their daily quotas raised by rewarded videos; blocks, reports,
 * messages; and the pushes it would send through OneSignal, kept in pushes(). Every method runs under the store's
 * lock; a refused call throws Failure with the HTTP status and the pt-BR message the app shows.
 */
public class BackendStore {

    public static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final int LIKE = 1;
    static final int DISLIKE = 2;

    /** A refused call: the HTTP status and the message of the error body. */
    public static class Failure extends RuntimeException {
        public final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static class User {
        public int id;
        public String token;
        public String facebookId, googleId, googlePhotoUrl, facebookAccessToken;
        public String name, email, birthday, gender, description;
        public boolean publicMatch;
        public List<String> matchInterests = new ArrayList<>();
        public final Map<Integer, Photo> photos = new HashMap<>();
        public JsonObject installation;
        public Instant createdAt;

        public String oneSignalId() {
            return installation != null && installation.has("oneSignalId") && !installation.get("oneSignalId").isJsonNull()
                    ? installation.get("oneSignalId").getAsString() : null;
        }
    }

    public static class Photo {
        public int id, position;
        public byte[] bytes;
        public String contentType;
    }

    public static class Event {
        public int id;
        public String city;
        public LocalDate date;
        public JsonObject data;
    }

    public static class Comment {
        public int id, eventId, userId;
        public String message;
        public Instant createdAt;
    }

    public static class Decision {
        public int eventId;
        public boolean like, superLike;
    }

    public static class Match {
        public int userA, userB, eventId;
        public Instant createdAt;

        boolean has(int user) {
            return userA == user || userB == user;
        }

        int other(int user) {
            return userA == user ? userB : userA;
        }
    }

    public static class Message {
        public int senderId, receiverId, eventId;
        public String text;
        public Instant createdAt;
    }

    public static class Push {
        public int userId;
        public String playerId, heading, contents;
        public JsonObject data;
    }

    /** One user's counters of one day. */
    private static class Day {
        LocalDate date = LocalDate.now();
        int likes, likeGrants, superLikes, superLikeGrants, superLikeVideos, messages, messageGrants;
    }

    private final JsonObject quotas, pageSizes, cities;
    private final Map<Integer, Event> events = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<Integer, Photo> photos = new HashMap<>();
    private final Map<Integer, Set<Integer>> presences = new HashMap<>();
    private final Map<Integer, Map<Integer, Integer>> rates = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<Integer, Map<Integer, Decision>> decisions = new HashMap<>();
    private final List<Match> matches = new ArrayList<>();
    private final Set<String> blocks = new HashSet<>();
    private final List<String> reports = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Day> days = new HashMap<>();
    private final Map<String, Set<String>> facebookFriends = new HashMap<>();
    private final List<Push> pushes = new ArrayList<>();
    private int lastUserId, lastCommentId, lastPhotoId;
    private Instant lastInstant = Instant.EPOCH;

    public BackendStore(JsonObject data) {
        quotas = data.getAsJsonObject("quotas");
        pageSizes = data.getAsJsonObject("pageSizes");
        cities = data.getAsJsonObject("cities");
        LocalDate today = LocalDate.now();
        for (JsonElement element : data.getAsJsonArray("events")) {
            Event event = new Event();
            event.data = element.getAsJsonObject();
            event.id = event.data.get("id").getAsInt();
            event.city = event.data.get("city").getAsString();
            String date = event.data.get("initialDate").getAsString();
            event.date = date.startsWith("today")
                    ? today.plusDays(Integer.parseInt(date.substring(5).replace("+", "")))
                    : LocalDate.parse(date, DAY);
            events.put(event.id, event);
        }
        if (data.has("facebookFriends"))
            for (JsonElement pair : data.getAsJsonArray("facebookFriends"))
                addFacebookFriends(pair.getAsJsonArray().get(0).getAsString(), pair.getAsJsonArray().get(1).getAsString());
    }

    // ---------------------------------------------------------------- reading the store (tests)

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    public synchronized Event event(int id) {
        return events.get(id);
    }

    public synchronized boolean isConfirmed(int userId, int eventId) {
        return presences.getOrDefault(userId, Set.of()).contains(eventId);
    }

    public synchronized List<Comment> comments() {
        return new ArrayList<>(comments);
    }

    public synchronized List<Match> matches() {
        return new ArrayList<>(matches);
    }

    public synchronized List<Message> messages() {
        return new ArrayList<>(messages);
    }

    public synchronized List<Push> pushes() {
        return new ArrayList<>(pushes);
    }

    /** "reporter>reported" per report. */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized boolean isBlocked(int userA, int userB) {
        return blocks.contains(userA + ">" + userB) || blocks.contains(userB + ">" + userA);
    }

    public synchronized Photo photo(int id) {
        return photos.get(id);
    }

    /** The Graph stand-in: makes two Facebook ids friends. */
    public synchronized void addFacebookFriends(String facebookIdA, String facebookIdB) {
        facebookFriends.computeIfAbsent(facebookIdA, k -> new HashSet<>()).add(facebookIdB);
        facebookFriends.computeIfAbsent(facebookIdB, k -> new HashSet<>()).add(facebookIdA);
    }

    // ---------------------------------------------------------------- users

    /** POST v1/user/free/login: finds (Facebook id, Google id, then token) or makes the user, and saves the profile. */
    public synchronized JsonObject login(JsonObject params) {
        JsonObject sent = params.has("user") && params.get("user").isJsonObject() ? params.getAsJsonObject("user") : new JsonObject();
        String facebookId = string(sent, "facebookId"), googleId = string(sent, "googleId");
        User user = null;
        for (User u : users.values())
            if (facebookId != null && facebookId.equals(u.facebookId) || googleId != null && googleId.equals(u.googleId))
                user = u;
        if (user == null)
            user = usersByToken.get(string(sent, "authToken"));
        if (user == null) {
            if (facebookId == null && googleId == null)
                throw new Failure(400, "Não foi possivel identificar sua conta do Facebook ou do Google.");
            user = new User();
            user.id = ++lastUserId;
            user.token = UUID.randomUUID().toString();
            user.createdAt = now();
            users.put(user.id, user);
            usersByToken.put(user.token, user);
        }
        if (facebookId != null)
            user.facebookId = facebookId;
        if (googleId != null)
            user.googleId = googleId;
        user.googlePhotoUrl = keep(sent, "googlePhotoUrl", user.googlePhotoUrl);
        user.facebookAccessToken = keep(sent, "facebookAccessToken", user.facebookAccessToken);
        user.name = keep(sent, "name", user.name);
        user.email = keep(sent, "email", user.email);
        user.birthday = keep(sent, "birthday", user.birthday);
        user.description = keep(sent, "description", user.description);
        String gender = string(params, "gender") != null ? string(params, "gender") : string(sent, "gender");
        if ("M".equals(gender) || "F".equals(gender))
            user.gender = gender;
        if (sent.has("publicMatch") && !sent.get("publicMatch").isJsonNull())
            user.publicMatch = sent.get("publicMatch").getAsBoolean();
        if (params.has("matchInterests") && params.get("matchInterests").isJsonArray()) {
            user.matchInterests = new ArrayList<>();
            for (JsonElement interest : params.getAsJsonArray("matchInterests"))
                if (interest.getAsString().equals("M") || interest.getAsString().equals("F"))
                    user.matchInterests.add(interest.getAsString());
        }
        if (params.has("installation") && params.get("installation").isJsonObject())
            user.installation = params.getAsJsonObject("installation");
        return ownJson(user);
    }

    /** POST v1/user/uploadPhoto: puts the image in the slot (0 to 2), replacing the one there. */
    public synchronized JsonObject uploadPhoto(User me, int position, byte[] bytes, String contentType) {
        if (position < 0 || position > 2)
            throw new Failure(400, "Posição de foto inválida.");
        if (bytes == null || bytes.length == 0)
            throw new Failure(400, "Nenhuma imagem foi enviada.");
        Photo old = me.photos.remove(position);
        if (old != null)
            photos.remove(old.id);
        Photo photo = new Photo();
        photo.id = ++lastPhotoId;
        photo.position = position;
        photo.bytes = bytes;
        photo.contentType = contentType == null ? "image/jpeg" : contentType;
        me.photos.put(position, photo);
        photos.put(photo.id, photo);
        return photoJson(photo);
    }

    /** POST v1/user/removePhoto */
    public synchronized void removePhoto(User me, int position) {
        Photo photo = me.photos.remove(position);
        if (photo == null)
            throw new Failure(404, "Foto não encontrada.");
        photos.remove(photo.id);
    }

    /** GET v1/user/report/{id}: records the report; a match with that user ends (the chat closes on it). */
    public synchronized void report(User me, int userId) {
        otherUser(me, userId);
        reports.add(me.id + ">" + userId);
        matches.removeIf(m -> m.has(me.id) && m.other(me.id) == userId);
    }

    /** POST v2/user/block/{id}: the two no longer see each other; their match ends. */
    public synchronized void block(User me, int userId) {
        otherUser(me, userId);
        blocks.add(me.id + ">" + userId);
        matches.removeIf(m -> m.has(me.id) && m.other(me.id) == userId);
    }

    /** GET v2/user/getMutualFacebookFriends/{eventId}: the token's owner's Facebook friends who confirmed the bloco. */
    public synchronized JsonArray mutualFacebookFriends(User me, int eventId, String accessToken) {
        event(eventId, true);
        User owner = null;
        for (User u : users.values())
            if (accessToken != null && accessToken.equals(u.facebookAccessToken))
                owner = u;
        if (owner == null || owner.facebookId == null)
            throw new Failure(401, "Não foi possivel validar seu acesso ao Facebook.");
        JsonArray friends = new JsonArray();
        Set<String> ids = facebookFriends.getOrDefault(owner.facebookId, Set.of());
        for (User u : users.values())
            if (u.facebookId != null && ids.contains(u.facebookId) && isConfirmed(u.id, eventId) && !isBlocked(me.id, u.id))
                friends.add(publicJson(u));
        return friends;
    }

    // ---------------------------------------------------------------- blocos

    /** POST v3/event/free/city */
    public synchronized JsonObject blocosByCity(User me, JsonObject params) {
        String city = string(params, "initials");
        JsonObject cityData = city == null ? null : cities.getAsJsonObject(city);
        if (cityData == null)
            throw new Failure(404, "Cidade não encontrada.");
        JsonObject answer = new JsonObject();
        answer.add("events", blocosByCityOld(me, params));
        answer.addProperty("year", LocalDate.now().getYear());
        answer.addProperty("cityInitials", city);
        answer.addProperty("isOfficial", cityData.has("isOfficial") && cityData.get("isOfficial").getAsBoolean());
        if (cityData.has("announcements"))
            answer.add("announcements", cityData.get("announcements"));
        if (me != null) {
            JsonObject user = new JsonObject();
            user.addProperty("id", me.id);
            user.addProperty("matchesQty", matchesOf(me).size());
            user.addProperty("confirmedQty", presences.getOrDefault(me.id, Set.of()).size());
            answer.add("user", user);
        }
        return answer;
    }

    /** POST v1/event/free/city */
    public synchronized JsonArray blocosByCityOld(User me, JsonObject params) {
        String city = string(params, "initials");
        JsonArray list = new JsonArray();
        for (Event event : events.values())
            if (event.city.equals(city))
                list.add(eventJson(event, me, number(params, "lat"), number(params, "lon")));
        return list;
    }

    /** GET v1/event/free/{id} */
    public synchronized JsonObject bloco(User me, int eventId) {
        return eventJson(event(eventId, true), me, null, null);
    }

    /** GET v2/user/getCalendar/{city}: the blocos of the city the user confirmed. */
    public synchronized JsonArray calendar(User me, String city, Double lat, Double lon) {
        JsonArray list = new JsonArray();
        for (Event event : events.values())
            if (event.city.equals(city) && isConfirmed(me.id, event.id))
                list.add(eventJson(event, me, lat, lon));
        return list;
    }

    /** POST v1/user/eventPresence/{id}: confirms, or cancels a confirmed presence; true when now confirmed. */
    public synchronized boolean togglePresence(User me, int eventId) {
        event(eventId, true);
        Set<Integer> mine = presences.computeIfAbsent(me.id, k -> new HashSet<>());
        if (mine.remove(eventId))
            return false;
        mine.add(eventId);
        return true;
    }

    /** GET v1/user/myRate/{eventId}: null when the user has not rated it. */
    public synchronized JsonObject myRate(User me, int eventId) {
        event(eventId, true);
        Integer rate = rates.getOrDefault(me.id, Map.of()).get(eventId);
        if (rate == null)
            return null;
        JsonObject answer = new JsonObject();
        answer.addProperty("rate", rate);
        return answer;
    }

    /** POST v1/user/rate: sets or changes the user's rate (1 to 5); answers the bloco's average and count. */
    public synchronized JsonObject rate(User me, JsonObject params) {
        Event event = event(integer(params, "eventId", 0), true);
        int rate = integer(params, "rate", 0);
        if (rate < 1 || rate > 5)
            throw new Failure(400, "Avaliação inválida.");
        rates.computeIfAbsent(me.id, k -> new HashMap<>()).put(event.id, rate);
        JsonObject answer = new JsonObject();
        answer.addProperty("eventRate", rateOf(event.id));
        answer.addProperty("eventRateQty", ratesQty(event.id));
        return answer;
    }

    // ---------------------------------------------------------------- comments

    /** GET v1/event/free/comments/{id}: newest first, a page of those older than the cursor. */
    public synchronized JsonArray comments(int eventId, String oldestCreatedAt) {
        event(eventId, true);
        Instant cursor = cursor(oldestCreatedAt);
        JsonArray page = new JsonArray();
        comments.stream()
                .filter(c -> c.eventId == eventId && (cursor == null || c.createdAt.isBefore(cursor)))
                .sorted(Comparator.comparing((Comment c) -> c.createdAt).reversed())
                .limit(pageSizes.get("comments").getAsInt())
                .forEach(c -> page.add(commentJson(c)));
        return page;
    }

    /** POST v1/user/comment */
    public synchronized JsonObject comment(User me, JsonObject params) {
        Event event = event(integer(params, "eventId", 0), true);
        String message = string(params, "message");
        if (message == null || message.trim().isEmpty())
            throw new Failure(400, "Escreva seu comentário.");
        Comment comment = new Comment();
        comment.id = ++lastCommentId;
        comment.eventId = event.id;
        comment.userId = me.id;
        comment.message = message;
        comment.createdAt = now();
        comments.add(comment);
        return commentJson(comment);
    }

    /** POST v1/user/removeComment: only its author removes a comment. */
    public synchronized void removeComment(User me, int commentId) {
        Comment comment = comments.stream().filter(c -> c.id == commentId).findFirst()
                .orElseThrow(() -> new Failure(404, "Comentário não encontrado."));
        if (comment.userId != me.id)
            throw new Failure(403, "Você só pode remover seus próprios comentários.");
        comments.remove(comment);
    }

    // ---------------------------------------------------------------- CarnaCrush

    /**
     * GET v2/user/possibleMatches/{eventId}: the others confirmed at the bloco, in CarnaCrush, of a gender each
     * one is interested in, neither blocked, matched nor already judged by me; newest first, older than the cursor.
     */
    public synchronized JsonObject possibleMatches(User me, int eventId, String oldestCreatedAt) {
        event(eventId, true);
        Instant cursor = cursor(oldestCreatedAt);
        Map<Integer, Decision> mine = decisions.getOrDefault(me.id, Map.of());
        JsonArray candidates = new JsonArray();
        users.values().stream()
                .filter(u -> u.id != me.id && u.publicMatch && isConfirmed(u.id, eventId)
                        && u.gender != null && me.matchInterests.contains(u.gender)
                        && me.gender != null && u.matchInterests.contains(me.gender)
                        && !isBlocked(me.id, u.id) && !mine.containsKey(u.id) && matchOf(me.id, u.id) == null
                        && (cursor == null || u.createdAt.isBefore(cursor)))
                .sorted(Comparator.comparing((User u) -> u.createdAt).reversed())
                .limit(pageSizes.get("possibleMatches").getAsInt())
                .forEach(u -> candidates.add(publicJson(u)));
        Day day = day(me.id, null);
        JsonObject answer = new JsonObject();
        answer.add("users", candidates);
        answer.addProperty("likesQtyToday", likesLeft(day));
        answer.addProperty("superLikesQtyToday", superLikesLeft(day));
        answer.addProperty("superLikeVideosQty", day.superLikeVideos);
        return answer;
    }

    /**
     * POST v2/user/tryMatch: records a like (1, a MegaLike when isSuperLike) or a dislike (2) of a user at a bloco,
     * spending a like or MegaLike of today; a like meeting the other's like makes a match. True when it did.
     */
    public synchronized boolean tryMatch(User me, JsonObject params) {
        User other = otherUser(me, integer(params, "userId", 0));
        Event event = event(integer(params, "eventId", 0), true);
        int status = integer(params, "matchStatusId", 0);
        boolean superLike = params.has("isSuperLike") && params.get("isSuperLike").getAsBoolean();
        if (status != LIKE && status != DISLIKE)
            throw new Failure(400, "Ação inválida.");
        if (isBlocked(me.id, other.id))
            throw new Failure(404, "Usuário não encontrado.");
        Day day = day(me.id, null);
        if (status == LIKE && superLike) {
            if (superLikesLeft(day) <= 0)
                throw new Failure(429, "Você atingiu o numero máximo de MegaLikes de hoje.");
            day.superLikes++;
        } else if (status == LIKE) {
            if (likesLeft(day) <= 0)
                throw new Failure(429, "Você atingiu o numero máximo de Likes de hoje.");
            day.likes++;
        }
        Decision decision = new Decision();
        decision.eventId = event.id;
        decision.like = status == LIKE;
        decision.superLike = status == LIKE && superLike;
        decisions.computeIfAbsent(me.id, k -> new HashMap<>()).put(other.id, decision);
        if (decision.superLike)
            push(other, "MegaLike!", me.name + " te mandou um MegaLike no " + event.data.get("name").getAsString(),
                    typed("SUPER_LIKE", me, event, other));
        Decision theirs = decisions.getOrDefault(other.id, Map.of()).get(me.id);
        if (!decision.like || theirs == null || !theirs.like || matchOf(me.id, other.id) != null)
            return false;
        Match match = new Match();
        match.userA = other.id;
        match.userB = me.id;
        match.eventId = event.id;
        match.createdAt = now();
        matches.add(match);
        String contents = "Você tem um novo CarnaCrush no " + event.data.get("name").getAsString();
        push(me, "Deu match!", contents, typed("NEW_MATCH", other, event, me));
        push(other, "Deu match!", contents, typed("NEW_MATCH", me, event, other));
        return true;
    }

    /** GET v1/user/removeMatch/{id}: ends the match with that user (the answers carry no match id: the other user's id is it). */
    public synchronized void removeMatch(User me, int otherId) {
        if (!matches.removeIf(m -> m.has(me.id) && m.other(me.id) == otherId))
            throw new Failure(404, "Match não encontrado.");
    }

    /** GET v2/user/matches: newest conversation first, each with its last message. */
    public synchronized JsonArray matchesList(User me) {
        List<JsonObject> list = new ArrayList<>();
        for (Match match : matchesOf(me)) {
            User other = users.get(match.other(me.id));
            JsonObject item = new JsonObject();
            item.add("user", publicJson(other));
            item.add("event", eventJson(events.get(match.eventId), me, null, null));
            Message last = conversation(me.id, other.id).stream().max(Comparator.comparing(m -> m.createdAt)).orElse(null);
            if (last != null) {
                item.addProperty("lastSentMessage", last.text);
                item.addProperty("lastSentMessageDate", ISO.format(last.createdAt));
                item.addProperty("lastSentMessageUserId", last.senderId);
            }
            list.add(item);
        }
        list.sort(Comparator.comparing((JsonObject o) -> o.has("lastSentMessageDate") ? o.get("lastSentMessageDate").getAsString() : "").reversed());
        JsonArray answer = new JsonArray();
        list.forEach(answer::add);
        return answer;
    }

    /** GET v1/user/canWatchSuperLikeVideo */
    public synchronized JsonObject canWatchSuperLikeVideo(User me) {
        JsonObject answer = new JsonObject();
        answer.addProperty("canWatchSuperLikeVideo", day(me.id, null).superLikeVideos < quota("superLikeVideosPerDay"));
        return answer;
    }

    /** POST v1/user/watchSuperLikeVideo: a watched video grants MegaLikes, as many videos a day as the quota allows. */
    public synchronized JsonObject watchSuperLikeVideo(User me) {
        Day day = day(me.id, null);
        if (day.superLikeVideos >= quota("superLikeVideosPerDay"))
            throw new Failure(429, "Você já ganhou MegaLike assistindo um video hoje.");
        day.superLikeVideos++;
        day.superLikeGrants += quota("superLikeVideoGrant");
        JsonObject answer = new JsonObject();
        answer.addProperty("superLikeVideosQty", day.superLikeVideos);
        answer.addProperty("superLikesQtyToday", superLikesLeft(day));
        return answer;
    }

    /** POST v1/user/watchLikeVideo: a watched video grants likes. */
    public synchronized JsonObject watchLikeVideo(User me) {
        Day day = day(me.id, null);
        day.likeGrants += quota("likeVideoGrant");
        JsonObject answer = new JsonObject();
        answer.addProperty("likesQtyToday", likesLeft(day));
        return answer;
    }

    // ---------------------------------------------------------------- messages

    /** POST v2/message/send/{id}: to a match, within today's messages toward that user. */
    public synchronized JsonObject sendMessage(User me, int receiverId, JsonObject params) {
        User other = otherUser(me, receiverId);
        Match match = matchOf(me.id, other.id);
        if (match == null || isBlocked(me.id, other.id))
            throw new Failure(403, "Vocês não têm um match.");
        String text = string(params, "message");
        if (text == null || text.trim().isEmpty())
            throw new Failure(400, "Escreva sua mensagem.");
        Day day = day(me.id, other.id);
        if (messagesLeft(day) <= 0)
            throw new Failure(429, "Você não tem mais mensagens para enviar hoje.");
        day.messages++;
        Message message = new Message();
        message.senderId = me.id;
        message.receiverId = other.id;
        message.eventId = match.eventId;
        message.text = text;
        message.createdAt = now();
        messages.add(message);
        Event event = events.get(match.eventId);
        JsonObject data = new JsonObject();
        data.addProperty("type", "CHAT_MESSAGE");
        data.add("user", publicJson(me));
        data.addProperty("message", text);
        data.addProperty("date", ISO.format(message.createdAt));
        data.addProperty("remainingMessages", messagesLeft(day(other.id, me.id)));
        data.addProperty("eventId", event.id);
        data.addProperty("eventName", event.data.get("name").getAsString());
        push(other, me.name, text, data);
        JsonObject answer = new JsonObject();
        answer.add("message", messageJson(message));
        answer.addProperty("remainingMessages", messagesLeft(day));
        return answer;
    }

    /** GET v2/user/lastMessages/{id}: the conversation with that user, newest first, older than the cursor. */
    public synchronized JsonObject lastMessages(User me, int otherId, String oldestCreatedAt) {
        User other = otherUser(me, otherId);
        if (isBlocked(me.id, other.id))
            throw new Failure(403, "Vocês não têm um match.");
        Instant cursor = cursor(oldestCreatedAt);
        JsonArray page = new JsonArray();
        conversation(me.id, other.id).stream()
                .filter(m -> cursor == null || m.createdAt.isBefore(cursor))
                .sorted(Comparator.comparing((Message m) -> m.createdAt).reversed())
                .limit(pageSizes.get("messages").getAsInt())
                .forEach(m -> page.add(messageJson(m)));
        JsonObject answer = new JsonObject();
        answer.add("messages", page);
        answer.addProperty("remainingMessages", messagesLeft(day(me.id, other.id)));
        return answer;
    }

    /** POST v2/user/watchSendMessageVideo: a watched video grants messages toward that user. */
    public synchronized JsonObject watchSendMessageVideo(User me, JsonObject params) {
        User other = otherUser(me, integer(params, "userReceivedId", 0));
        Day day = day(me.id, other.id);
        day.messageGrants += quota("messageVideoGrant");
        JsonObject answer = new JsonObject();
        answer.addProperty("remainingMessages", messagesLeft(day));
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    private Instant now() {
        Instant now = Instant.now().truncatedTo(ChronoUnit.MILLIS);
        lastInstant = now.isAfter(lastInstant) ? now : lastInstant.plusMillis(1);
        return lastInstant;
    }

    private static Instant cursor(String oldestCreatedAt) {
        if (oldestCreatedAt == null || oldestCreatedAt.isEmpty())
            return null;
        try {
            return Instant.from(ISO.parse(oldestCreatedAt));
        } catch (RuntimeException e) {
            throw new Failure(400, "Data inválida.");
        }
    }

    private Event event(int id, boolean required) {
        Event event = events.get(id);
        if (event == null && required)
            throw new Failure(404, "Bloco não encontrado.");
        return event;
    }

    private User otherUser(User me, int id) {
        User user = users.get(id);
        if (user == null || user.id == me.id)
            throw new Failure(404, "Usuário não encontrado.");
        return user;
    }

    private Match matchOf(int userA, int userB) {
        return matches.stream().filter(m -> m.has(userA) && m.other(userA) == userB).findFirst().orElse(null);
    }

    private List<Match> matchesOf(User me) {
        return matches.stream().filter(m -> m.has(me.id) && !isBlocked(me.id, m.other(me.id))).collect(Collectors.toList());
    }

    private List<Message> conversation(int userA, int userB) {
        return messages.stream().filter(m -> m.senderId == userA && m.receiverId == userB
                || m.senderId == userB && m.receiverId == userA).collect(Collectors.toList());
    }

    /** Today's counters of a user (toward one receiver for messages, else null). */
    private Day day(int userId, Integer receiverId) {
        String key = userId + (receiverId == null ? "" : ">" + receiverId);
        Day day = days.get(key);
        if (day == null || !day.date.equals(LocalDate.now())) {
            day = new Day();
            days.put(key, day);
        }
        return day;
    }

    private int quota(String name) {
        return quotas.get(name).getAsInt();
    }

    private int likesLeft(Day day) {
        return quota("likesPerDay") + day.likeGrants - day.likes;
    }

    private int superLikesLeft(Day day) {
        return quota("superLikesPerDay") + day.superLikeGrants - day.superLikes;
    }

    private int messagesLeft(Day day) {
        return quota("messagesPerDay") + day.messageGrants - day.messages;
    }

    private double rateOf(int eventId) {
        return rates.values().stream().filter(r -> r.containsKey(eventId)).mapToInt(r -> r.get(eventId)).average().orElse(0);
    }

    private int ratesQty(int eventId) {
        return (int) rates.values().stream().filter(r -> r.containsKey(eventId)).count();
    }

    private void push(User to, String heading, String contents, JsonObject data) {
        Push push = new Push();
        push.userId = to.id;
        push.playerId = to.oneSignalId();
        push.heading = heading;
        push.contents = contents;
        push.data = data;
        pushes.add(push);
    }

    private JsonObject typed(String type, User user, Event event, User receiver) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.add("user", publicJson(user));
        data.add("event", eventJson(event, receiver, null, null));
        return data;
    }

    /** The bloco as the caller sees it (confirmed, distance from lat/lon when sent). */
    private JsonObject eventJson(Event event, User me, Double lat, Double lon) {
        JsonObject json = event.data.deepCopy();
        json.remove("city");
        json.addProperty("initialDate", DAY.format(event.date));
        int confirmed = 0;
        for (Set<Integer> mine : presences.values())
            if (mine.contains(event.id))
                confirmed++;
        json.addProperty("confirmedQty", confirmed);
        json.addProperty("commentsQty", comments.stream().filter(c -> c.eventId == event.id).count());
        json.addProperty("rate", rateOf(event.id));
        json.addProperty("ratesQty", ratesQty(event.id));
        json.addProperty("confirmed", me != null && isConfirmed(me.id, event.id));
        json.addProperty("hasOccurred", LocalDateTime.now().isAfter(endOf(event)));
        if (lat != null && lon != null && json.has("lat") && !json.get("lat").isJsonNull()) {
            double meters = distance(lat, lon, json.get("lat").getAsDouble(), json.get("long").getAsDouble());
            json.addProperty("distance", Math.round(meters) + " m");
        }
        return json;
    }

    private static LocalDateTime endOf(Event event) {
        LocalTime start = LocalTime.parse(event.data.get("initialHour").getAsString());
        String finalHour = string(event.data, "finalHour");
        if (finalHour == null)
            return event.date.atTime(LocalTime.MAX);
        LocalTime end = LocalTime.parse(finalHour);
        return end.isBefore(start) ? event.date.plusDays(1).atTime(end) : event.date.atTime(end);
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** What other users may see of a user. */
    JsonObject publicJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("name", user.name);
        json.addProperty("birthday", user.birthday);
        json.addProperty("gender", user.gender);
        json.addProperty("description", user.description);
        json.addProperty("publicMatch", user.publicMatch);
        JsonArray photoList = new JsonArray();
        user.photos.values().stream().sorted(Comparator.comparingInt(p -> p.position)).forEach(p -> photoList.add(photoJson(p)));
        json.add("userPhotos", photoList);
        json.addProperty("perfilImageUrl", photoList.size() > 0
                ? photoList.get(0).getAsJsonObject().get("url").getAsString() : user.googlePhotoUrl);
        json.addProperty("createdAt", ISO.format(user.createdAt));
        return json;
    }

    /** The user as its own login answer (no installation: the app keeps its own). */
    JsonObject ownJson(User user) {
        JsonObject json = publicJson(user);
        json.addProperty("authToken", user.token);
        json.addProperty("email", user.email);
        json.addProperty("facebookId", user.facebookId);
        json.addProperty("googleId", user.googleId);
        json.addProperty("googlePhotoUrl", user.googlePhotoUrl);
        json.addProperty("facebookAccessToken", user.facebookAccessToken);
        JsonArray interests = new JsonArray();
        for (String gender : user.matchInterests) {
            JsonObject interest = new JsonObject();
            interest.addProperty("gender", gender);
            interests.add(interest);
        }
        json.add("matchInterests", interests);
        json.addProperty("matchesQty", matchesOf(user).size());
        json.addProperty("confirmedQty", presences.getOrDefault(user.id, Set.of()).size());
        return json;
    }

    private static JsonObject photoJson(Photo photo) {
        JsonObject json = new JsonObject();
        json.addProperty("position", photo.position);
        json.addProperty("url", "https://" + ReplacementServer.BACKEND_HOST + "/photos/" + photo.id);
        return json;
    }

    private JsonObject commentJson(Comment comment) {
        JsonObject json = new JsonObject();
        json.addProperty("id", comment.id);
        json.addProperty("eventId", comment.eventId);
        json.addProperty("message", comment.message);
        json.addProperty("createdAt", ISO.format(comment.createdAt));
        json.add("user", publicJson(users.get(comment.userId)));
        return json;
    }

    private static JsonObject messageJson(Message message) {
        JsonObject json = new JsonObject();
        json.addProperty("userSenderId", message.senderId);
        json.addProperty("userReceiverId", message.receiverId);
        json.addProperty("message", message.text);
        json.addProperty("createdAt", ISO.format(message.createdAt));
        json.addProperty("active", true);
        return json;
    }

    static String string(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value instanceof JsonNull ? null : value.getAsString();
    }

    private static String keep(JsonObject json, String key, String old) {
        String value = string(json, key);
        return value != null ? value : old;
    }

    static int integer(JsonObject json, String key, int otherwise) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? otherwise : value.getAsInt();
    }

    private static Double number(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsDouble();
    }
}
