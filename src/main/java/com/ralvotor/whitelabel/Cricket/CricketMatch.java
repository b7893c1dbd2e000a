/*
 * Builds an in-memory cricket scorecard from a JSON response. The constructor reads match-level
 * fields from the "data" object, then builds four Innings, and each Innings fills its own Batsman
 * and Bowler lists from JSON arrays. Parsing uses org.json opt* getters, so a missing key yields a
 * default value instead of an error. Any exception is printed and swallowed, so whatever was
 * parsed before it is kept. The nested classes are inner (non-static), so every Innings, Bowler
 * and Batsman needs an enclosing CricketMatch, which the constructors here supply implicitly.
 */
package com.ralvotor.whitelabel.Cricket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CricketMatch {
    public String firstBattingTeam;
    public int currentInning;
    /**
     * Initialized at declaration, so it is empty rather than null when the input or its array is
     * missing. loadInningsOrder only appends, so calling it again adds duplicate entries.
     */
    public ArrayList<String> inningsOrder = new ArrayList<>();
    /**
     * These four stay null only when jobj or its "data" object is null. Otherwise each one is
     * assigned, and an absent key (team1_1, team2_1, team1_2, team2_2) gives an Innings holding
     * default values.
     */
    public Innings team1FirstInnings;
    public Innings team2FirstInnings;
    public Innings team1SecondInnings;
    public Innings team2SecondInnings;
    public String format;
    public String displayStatus;


    /**
     * A null jobj or a missing "data" object leaves every field at its Java default. A missing
     * string key becomes "" and a missing number becomes 0, so absent data cannot be told apart
     * from a real zero.
     */
    public CricketMatch(JSONObject jobj){
        if(jobj!=null){
            try{
                JSONObject data = jobj.optJSONObject("data");
                if(data!=null){
                    setFirstBattingTeam(data.optString("firstBattingteam"));
                    setCurrentInning(data.optInt("currentinning"));
                    setFormat(data.optString("format"));
                    setDisplayStatus(data.optString("display_status"));
                    // The order array is loaded before the innings, but the innings do not depend
                    // on it. A failure here is caught inside loadInningsOrder, so the innings are
                    // still built.
                    loadInningsOrder(data.optJSONArray("inningsorder"));
                    team1FirstInnings = new Innings(data.optJSONObject("team1_1"));
                    team2FirstInnings = new Innings(data.optJSONObject("team2_1"));
                    team1SecondInnings = new Innings(data.optJSONObject("team1_2"));
                    team2SecondInnings = new Innings(data.optJSONObject("team2_2"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public void setCurrentInning(int currentInning) {
        this.currentInning = currentInning;
    }

    public void setFirstBattingTeam(String firstBattingTeam) {
        this.firstBattingTeam = firstBattingTeam;
    }

    /**
     * Entries are appended in array order. If an element cannot be read as a string, getString
     * throws and the catch stops the loop, so only the entries before it are kept. A null array
     * adds nothing.
     */
    public void loadInningsOrder(JSONArray jsonArray){
        if(jsonArray!=null){
            try {
                for(int i=0;i<jsonArray.length();i++){
                    inningsOrder.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
    }


    public class Innings{
        public int runs;
        public int wickets;
        /**
         * Overs is kept as text because it is read with optString. For example, a JSON number 4.3
         * is stored as "4.3", and an absent key gives "".
         */
        public String overs;
        public int extras;
        public int bye;
        public int legBye;
        public int noBall;
        public int wide;
        public String runRate;
        public ArrayList<Batsman> batsmen = new ArrayList<>();
        public ArrayList<Bowler> bowlers = new ArrayList<>();

        /**
         * Passing null keeps every number at 0 and overs and runRate at null, not "", while both
         * lists stay empty. An object that lacks these keys instead gives "" for the strings, so
         * callers see different empty values depending on which case occurred.
         */
        public Innings(JSONObject innings){
            if(innings!=null){
                try{
                    setRuns(innings.optInt("runs"));
                    setWickets(innings.optInt("wickets"));
                    setOvers(innings.optString("overs"));
                    setExtras(innings.optInt("extras"));
                    setBye(innings.optInt("bye"));
                    setLegBye(innings.optInt("legbye"));
                    setNoBall(innings.optInt("nb"));
                    setWide(innings.optInt("wide"));
                    setRunRate(innings.optString("runrate"));
                    // The JSON key for batters is the singular "batsman", while the bowler key is
                    // plural. The second argument only chooses the target list.
                    loadPlayers(innings.optJSONArray("batsman"),"batsman");
                    loadPlayers(innings.optJSONArray("bowlers"),"bowlers");

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        public int getRuns() {
            return runs;
        }


        public void setRuns(int runs) {
            this.runs = runs;
        }

        public void setOvers(String overs) {
            this.overs = overs;
        }

        /**
         * This replaces the list reference. loadPlayers adds to whichever list is current when it
         * runs.
         */
        public void setBatsmen(ArrayList<Batsman> batsmen) {
            this.batsmen = batsmen;
        }

        /**
         * Entries that are not JSON objects are skipped, so a list can end up shorter than its
         * array. For example, [{...}, 5, {...}] yields two players. A type equal to "batsman", in
         * any letter case, goes to batsmen; any other type goes to bowlers.
         */
        public void loadPlayers(JSONArray jsonArray,String type){
            if(jsonArray!=null){
                try {
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject player = jsonArray.optJSONObject(i);
                        if(player!=null){
                            if(type.equalsIgnoreCase("batsman")){
                                batsmen.add(new Batsman(player));
                                setBatsmen(batsmen);
                            }

                            else{
                                bowlers.add(new Bowler(player));
                                setBowlers(bowlers);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public int getWickets() {
            return wickets;
        }

        public void setWickets(int wickets) {
            this.wickets = wickets;
        }

        public void setRunRate(String runRate) {
            this.runRate = runRate;
        }

        /**
         * This replaces the list reference, the same way setBatsmen does.
         */
        public void setBowlers(ArrayList<Bowler> bowlers) {
            this.bowlers = bowlers;
        }

        public String getOvers() {
            return overs;
        }

        public void setExtras(int extras) {
            this.extras = extras;
        }

        public int getExtras() {
            return extras;
        }

        public void setBye(int bye) {
            this.bye = bye;
        }

        public int getBye() {
            return bye;
        }

        public void setLegBye(int legBye) {
            this.legBye = legBye;
        }

        public int getLegBye() {
            return legBye;
        }

        public void setNoBall(int noBall) {
            this.noBall = noBall;
        }

        public int getNoBall() {
            return noBall;
        }

        public void setWide(int wide) {
            this.wide = wide;
        }

        public int getWide() {
            return wide;
        }

        public ArrayList<Bowler> getBowlers() {
            return bowlers;
        }
    }

    public class Bowler{
        public String playerName;
        public String overs;
        public int maiden;
        public int runs;
        public int wickets;
        public double economy;

        /**
         * optDouble returns NaN, not 0, when "economy" is absent or not numeric. For example,
         * {"name":"A"} gives overs "", maiden, runs and wickets 0, and economy NaN.
         */
        public Bowler(JSONObject bowlers){
            if(bowlers!=null){
                setPlayerName(bowlers.optString("name"));
                setOvers(bowlers.optString("overs"));
                setMaiden(bowlers.optInt("maiden"));
                setRuns(bowlers.optInt("runs"));
                setWickets(bowlers.optInt("wickets"));
                setEconomy(bowlers.optDouble("economy"));
            }
        }

        public String getPlayerName() {
            return playerName;
        }

        public void setEconomy(double economy) {
            this.economy = economy;
        }

        public void setMaiden(int maiden) {
            this.maiden = maiden;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        public String getOvers() {
            return overs;
        }

        public void setOvers(String overs) {
            this.overs = overs;
        }

        public void setRuns(int runs) {
            this.runs = runs;
        }

        public int getMaiden() {
            return maiden;
        }

        public void setWickets(int wickets) {
            this.wickets = wickets;
        }

        public int getRuns() {
            return runs;
        }

        public int getWickets() {
            return wickets;
        }

        public double getEconomy() {
            return economy;
        }
    }

    public class Batsman{
        public String playerName;
        /**
         * All four counts default to 0 when their keys are absent.
         */
        public int sixes,runs,balls,fours;
        public double strikeRate;
        public boolean dismissed;
        public String outDesc;

        /**
         * strikeRate comes from the key "strikerate" and is NaN when that key is missing.
         * dismissed is false unless the key holds a boolean true or the string "true". For
         * example, {"runs":12,"balls":8} gives runs 12, balls 8, sixes 0, fours 0, outDesc "" and
         * strikeRate NaN.
         */
        public Batsman(JSONObject batsman){
            if(batsman!=null){
                setPlayerName(batsman.optString("name"));
                setSixes(batsman.optInt("sixes"));
                setRuns(batsman.optInt("runs"));
                setBalls(batsman.optInt("balls"));
                setFours(batsman.optInt("fours"));
                // Strike rate is taken as supplied rather than computed from runs and balls, so
                // the two can disagree if the source does.
                setStrikeRate(batsman.optDouble("strikerate"));
                setDismissed(batsman.optBoolean("dismissed"));
                setOutDesc(batsman.optString("out_desc"));
            }
        }

        public String getPlayerName() {
            return playerName;
        }

        public void setStrikeRate(double strikeRate) {
            this.strikeRate = strikeRate;
        }

        public void setSixes(int sixes) {
            this.sixes = sixes;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        public void setDismissed(boolean dismissed) {
            this.dismissed = dismissed;
        }

        public int getSixes() {
            return sixes;
        }

        public void setRuns(int runs) {
            this.runs = runs;
        }

        public void setOutDesc(String outDesc) {
            this.outDesc = outDesc;
        }

        public int getRuns() {
            return runs;
        }

        public void setBalls(int balls) {
            this.balls = balls;
        }

        public int getBalls() {
            return balls;
        }

        public void setFours(int fours) {
            this.fours = fours;
        }

        public int getFours() {
            return fours;
        }

        public double getStrikeRate() {
            return strikeRate;
        }

        public String getOutDesc() {
            return outDesc;
        }
    }
}
