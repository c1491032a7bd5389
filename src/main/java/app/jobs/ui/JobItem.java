/*
 * Plain holder of a job card's title and code, both set once by the constructor with no checks and
 * readable as public fields or through getters.
 */
package app.jobs.ui;

/**
 * One job card: its title and the code its image and experts are asked by.
 */
public class JobItem {
    public String title;
    public String code;
    public JobItem(String title, String code){
        this.title = title;
        this.code = code;
    }
    public String getTitle() { return title; }
    public String getCode() { return code; }
}
