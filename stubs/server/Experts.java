// Online-experts area of the stand-in backend (job titles, experts of a job, an expert's record).
package server;

public final class Experts {

    private Experts() {
    }

    public static void register(Backend backend) {
    }
}
