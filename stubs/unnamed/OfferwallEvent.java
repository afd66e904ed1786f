// Stand-in for the Supersonic offer wall SDK (not served by any registry here).
package unnamed;

public class OfferwallEvent {
}
