/*
 * Stand-in for the app's backend (not the real server): the routing table. Each part adds its
 * paths in its own class (LoginApi, UserApi, DiningApi, FreshApi, CenterApi, ...) through
 * a static register(Router).
 */
package com.miroro.fresh.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class Router {

    /** Computes the reply of one path from the request and the shared state. */
    public interface Handler {
        Reply handle(Request req) throws Exception;
    }

    private static final class Route {
        final Handler handler;
        final boolean needsUser;

        Route(Handler handler, boolean needsUser) {
            this.handler = handler;
            this.needsUser = needsUser;
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final State state;

    Router(State state) {
        this.state = state;
    }

    public State state() {
        return state;
    }

    /** A path anyone may call (no token needed), e.g. "api/login/getLoginCode". Any HTTP method. */
    public void open(String path, Handler handler) {
        put(path, new Route(handler, false));
    }

    /**
     * A path that needs a logged-in user: without a known "token" header it answers resultCode -100;
     * otherwise req.user() / req.userId() give the user.
     */
    public void user(String path, Handler handler) {
        put(path, new Route(handler, true));
    }

    public Set<String> paths() {
        return routes.keySet();
    }

    private void put(String path, Route route) {
        if (routes.put(path, route) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    /** Runs the path's handler and renders its reply while holding the state's lock. */
    Reply dispatch(Request req) {
        Route route = routes.get(req.path());
        if (route == null) {
            return Reply.notFound(req.path()).render();
        }
        synchronized (state) {
            if (route.needsUser) {
                req.user = state.userByToken(req.token());
                if (req.user == null) {
                    return Reply.lostLogin().render();
                }
            }
            try {
                return route.handler.handle(req).render();
            } catch (Exception e) {
                e.printStackTrace();
                return Reply.error(String.valueOf(e)).render();
            }
        }
    }
}
