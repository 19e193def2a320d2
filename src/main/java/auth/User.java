package auth;

public final class User {
    // null for an unauthenticated user.
    public final String uid;

    public User(String uid) {
        this.uid = uid;
    }
}
