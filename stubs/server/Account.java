// Account area of the stand-in backend (password change, profile edit, support, wallet top-up).
package server;

public final class Account {

    private Account() {
    }

    public static void register(Backend backend) {
    }
}
