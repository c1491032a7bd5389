/*
 * Carries one trip's title, from and to places, status and date as strings. PostAdapter reads them
 * through getters. The constructor takes them in the order icon, title, from, to, status, date,
 * which differs from the field order.
 */
package app.jobs.ui;

public class Trip {
    public String from;
    public String to;
    public String title;
    public String date;
    public String status;
    public Trip( String icon, String title, String from, String to, String status, String date){
        this.from = from;
        this.to = to;
        this.title = title;
        this.date = date;
        this.status = status;
    }
    public String getDate() {
        return date;
    }
    public String getTitle() { return title; }
    public String getTo() { return to; }
    public String getStatus() { return status; }
    public String getFrom() { return from; }
}
