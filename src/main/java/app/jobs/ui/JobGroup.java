/*
 * Pairs a group title with its JobItem list. JobsFragment fills it while parsing, and
 * JobGroupAdapter reads it for one row.
 */
package app.jobs.ui;

import java.util.ArrayList;

public class JobGroup {
    public ArrayList<JobItem> items;
    public String title;

    public ArrayList<JobItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<JobItem> items) {
        this.items = items;
    }

    public void setTitle(String name){
        title = name;
    }

    public String getTitle(){
        return title;
    }
}
