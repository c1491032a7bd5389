package app.jobs.ui;

public class Expert {
    public String id;
    public String online;
    public String name;
    public String description;
    public String stars;
    /**
     * index and title are accepted but not stored. The adapter builds the photo URL from id
     * instead.
     */
    public Expert(int index, String id, String title, String online, String name, String description, String stars){
        this.id = id;
        this.online = online;
        this.name = name;
        this.description = description;
        this.stars = stars;
    }
    public String getStars() { return stars; }
    public String getId() {
        return id;
    }
    public String getDescription() { return description; }
    public String getName() { return name; }
    public String getOnline() {
        return online;
    }
}
