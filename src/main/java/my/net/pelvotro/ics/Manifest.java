/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package my.net.pelvotro.ics;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "my.net.pelvotro.ics.permission.C2D_MESSAGE";
    }
}
