/*
 * Declares what a platform Facebook layer must provide: login state, the user's id, name and
 * friends, invites and requests, feed posts, scores and a like action. Callers learn of
 * asynchronous results by registering DelayedCode or StringDelayedCode listeners through paired
 * add and remove methods, and they can poll hasLoadedUser, hasLoadedFriends and isLoggedIn.
 */
package com.sytera.facebook;

import com.sytera.scene.transitions.DelayedCode;
import com.sytera.scene.transitions.StringDelayedCode;

import java.util.List;

public interface FacebookInterface {
    static final long TIMEOUT = 120000;

    public String getAccessToken();

    public void removeOnLogin(DelayedCode onLogin);

    public void addInviteSucces(StringDelayedCode inviteSuccess);

    void removeUserDataRecieved(DelayedCode onUserData);

    void addUserDataRecieved(DelayedCode onUserData);

    boolean hasLoadedUser();

    void removeOnFriendsRecieved(DelayedCode onFriends);

    void addOnFriendsRecieved(DelayedCode onFriends);

    boolean hasLoadedFriends();

    void removeInviteSucces(StringDelayedCode inviteSuccess);

    void addOnLogin(DelayedCode onLogin);

    boolean isLoggedIn();

    void logout();

    void login();

    String getUserId();

    void inviteFriends(String message, String filter);

    String getUserName();

    void sendRequest(String id, String message, String filter);

    List<FacebookUser> getFriends();

    void postMessage(String message, String link, String linkName,
                     String caption);

    /**
     * Implementations may report a failed score post by throwing, so callers must handle the
     * checked Exception.
     */
    void postScore(int score) throws Exception;

    void like();

}
