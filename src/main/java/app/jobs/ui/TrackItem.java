/*
 * Holds one tracking row as public strings filled by a single constructor. Nothing is parsed or
 * checked, so the date and status stay exactly as the text they were given.
 */
package app.jobs.ui;

/**
 * One tracking row of a 137 request. Constructor arguments run code, date, status, unit, operator,
 * answer and photos 1 to 4, in the order TrackAdapter shows them; a photo of "N" is none.
 */
public class TrackItem {
    /**
     * code has no getter, unlike the other fields, so it is read directly.
     */
    public String code;
    public String date;
    public String status;
    public String unit;
    public String operator;
    public String answer;
    public String photo1;
    public String photo2;
    public String photo3;
    public String photo4;
    /**
     * All ten arguments are strings and positional, so swapping two of them still compiles and
     * silently shows the wrong field in the wrong place. Keep the order the class comment gives.
     */
    public TrackItem(String code, String date, String status, String unit, String operator, String answer,
                     String photo1, String photo2, String photo3, String photo4){
        this.code = code;
        this.date = date;
        this.status = status;
        this.unit = unit;
        this.operator = operator;
        this.answer = answer;
        this.photo1 = photo1;
        this.photo2 = photo2;
        this.photo3 = photo3;
        this.photo4 = photo4;
    }
    public String getDate() { return date; }
    public String getStatus() { return status; }
    public String getUnit() { return unit; }
    public String getOperator() { return operator; }
    public String getAnswer() { return answer; }
    public String getPhoto1() { return photo1; }
    public String getPhoto2() { return photo2; }
    public String getPhoto3() { return photo3; }
    public String getPhoto4() { return photo4; }
}
