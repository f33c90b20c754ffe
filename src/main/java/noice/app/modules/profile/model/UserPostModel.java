package noice.app.modules.profile.model;

import java.util.HashMap;
import java.util.Map;

import noice.app.model.user.User;
import noice.app.modules.media.model.Community;
import noice.app.modules.podcast.model.Content;
import noice.app.modules.podcast.model.MentionUser;

/**
 * A post in a user's activity feed (UserActivity of type "post"): the user's message about a
 * content (entity), the users it mentions keyed by their tag, and the viewer's meta on it.
 * Built by Gson from the activity item, so the field names are the JSON keys.
 */
public class UserPostModel {

    private String id;
    private String message;
    private String createdAt;
    private Map<String, MentionUser> mentions = new HashMap<>();
    private Community meta;
    private User user;
    private Content entity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /** Never null: a post without mentions gives an empty map. */
    public Map<String, MentionUser> getMentions() {
        return mentions != null ? mentions : new HashMap<>();
    }

    public void setMentions(Map<String, MentionUser> mentions) {
        this.mentions = mentions;
    }

    public Community getMeta() {
        return meta;
    }

    public void setMeta(Community meta) {
        this.meta = meta;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Content getEntity() {
        return entity;
    }

    public void setEntity(Content entity) {
        this.entity = entity;
    }
}
