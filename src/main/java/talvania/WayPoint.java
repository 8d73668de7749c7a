/*
 * Holds one waypoint entry and renders it as a single tab-separated line of twelve fields for the
 * waypoint file.
 */
package talvania;

public class WayPoint {
    int id;
    int type;
    boolean isStart;
    int relpos;
    int wait;
    String accuracy;
    int weirdValue;
    int yaw;
    String latitude ;
    String longitude;
    String altitude ;
    boolean autoControl;

    public WayPoint(int idNr, boolean start, int typeOfWP, int waitTime, String acc, int yawValue, String lat, String lon, String alt) {
        this.id = idNr;
        this.isStart = start;
        // relpos, weirdValue and autoControl are fixed here, so every waypoint writes 3, 0 and 1
        // in those columns.
        this.relpos = 3;
        this.type = typeOfWP;
        this.wait = waitTime;
        this.accuracy = acc;
        this.weirdValue = 0;
        this.yaw = yawValue;
        this.latitude = lat;
        this.longitude = lon;
        this.altitude = alt;
        this.autoControl = true;
    }

    @Override
    public String toString() {
        String idNr = Integer.toString(this.id);
        String typeOfWp = Integer.toString(this.type);
        String start;
        if (this.isStart){
            start = "1";}
        else{
            start = "0";
        }
        String waitTime = Integer.toString(this.wait);
        String yawValue = Integer.toString(this.yaw);
        String relPos = Integer.toString(this.relpos);
        String weirdVal = Integer.toString(this.weirdValue);
        String autocont;
        if (this.autoControl){
            autocont = "1";
        } else{
            autocont = "0";
        }

        // The column order differs from the constructor's parameter order, since the start flag
        // and relpos come before type. For example, the received-point entry gives 4, 0, 3, 21, 0,
        // 2, 0, 180, lat, lon, 1, 1.
        return (idNr+"\t"+start+"\t"+relPos+"\t"+typeOfWp + "\t" + waitTime + "\t" + this.accuracy+"\t" + weirdVal+"\t" + yawValue + "\t" + this.latitude + "\t" + this.longitude + "\t" + this.altitude + "\t" + autocont);
    }

}
