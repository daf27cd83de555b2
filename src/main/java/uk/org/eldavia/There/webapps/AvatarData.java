/*
 * Holds one avatar's stored values, built either blank for a name or from the current row of a
 * result set. The name is fixed once built, and every other value has a setter, so a caller can
 * fill in or change a record before it is written back.
 */
package uk.org.eldavia.There.webapps;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An avatar's row in the database.
 */
public class AvatarData {

    private final String avatarName;

    private boolean is_private;

    private int numClubs;

    private int memtypeId;

    private boolean explorer;

    private boolean music;

    private boolean voice;

    private String country;

    /**
     * A blank record for the named avatar.
     */
    public AvatarData(String avatarName) {
        // Only the name is set; the flags stay false, the counts 0 and the country null until a
        // setter is called.
        this.avatarName = avatarName;
    }

    /**
     * The current record of a result set.
     */
    public AvatarData(ResultSet rs) throws SQLException {
        // Reads the row the result set is already positioned on, so the caller must have called
        // next() first; the column names must match the avatars table.
        avatarName = rs.getString("avatar_name");
        is_private = rs.getBoolean("is_private");
        numClubs = rs.getInt("num_clubs");
        memtypeId = rs.getInt("memtype_id");
        explorer = rs.getBoolean("has_explorer");
        music = rs.getBoolean("has_music");
        voice = rs.getBoolean("has_voice");
        // A NULL country column gives null here, and that null is kept as is.
        country = rs.getString("country");
    }

    public String getAvatarName() {
        return(avatarName);
    }

    public boolean isPrivate() {
        return(is_private);
    }

    public void setPrivate(boolean is_private) {
        this.is_private = is_private;
    }

    public int getNumClubs() {
        return(numClubs);
    }

    public void setNumClubs(int numClubs) {
        this.numClubs = numClubs;
    }

    public int getMemtypeId() {
        return(memtypeId);
    }

    public void setMemtypeId(int memtypeId) {
        this.memtypeId = memtypeId;
    }

    public boolean hasExplorer() {
        return(explorer);
    }

    public void setExplorer(boolean explorer) {
        this.explorer = explorer;
    }

    public boolean hasMusic() {
        return(music);
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public boolean hasVoice() {
        return(voice);
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public String getCountry() {
        return(country);
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
