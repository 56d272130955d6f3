/*
 * Shows leaderboard entries as flag labels while the current run passes their scores. setScores
 * copies a score buffer and notes where the current user's own entry sits; showNextScore then
 * walks the list from its last index downwards, one entry per call, placing a label whenever the
 * run's score beats the entry. Labels come from a pool, are attached to one parent when created,
 * and are tracked in a live list for clearLabels, recycle and stopAll. init must run before
 * getInstance returns anything.
 */
package com.zensarel.game.roa.pool;

import display.ScreenScale;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.actor.Hero;
import com.zensarel.game.roa.sprite.FriendScoreFlag;
import com.zensarel.game.roa.statistics.GameStatistics;

import org.andengine.entity.IEntity;

public class ScoreBoardPool
{
    private static ScoreBoardPool instance;
    private Pool<FriendScoreFlag> labelPool;
    private Array<FriendScoreFlag> liveLabels;
    /**
     * Copied from the leaderboard buffer; currentIndex walks it from the last index towards 0.
     */
    private Array<LeaderboardScore> scores;
    
    /**
     * Index of the first entry held by the current user, or -1 when none matches.
     */
    private int playerIndex;
    private int currentIndex;
    
    private ScoreBoardPool(final IEntity parent) {
        this.labelPool = new Pool<FriendScoreFlag>() {
            @Override
            protected FriendScoreFlag newObject() {
                final FriendScoreFlag label = new FriendScoreFlag();
                label.attachTo(parent);
                return label;
            }
        };
        this.liveLabels = new Array<FriendScoreFlag>();
        scores = new Array<LeaderboardScore>();
    }
    
    public static ScoreBoardPool getInstance() {
        return ScoreBoardPool.instance;
    }
    
    public static void init(final IEntity entity) {
        ScoreBoardPool.instance = new ScoreBoardPool(entity);
    }
    
    private void showLabel(final float x, final float y, final String name, final long score, boolean isCurrent) {
        final FriendScoreFlag label = this.labelPool.obtain();
        label.setVisible(true);
        // The label's bottom sits 50 / scale units above y; at scale 2 that is 25 units.
        label.setFriend(x, y - label.getHeight() - 50.0f / ScreenScale.getScale(), name, score, isCurrent);
        this.liveLabels.add(label);
    }
    
    public void clearLabels() {
        for (int i = this.liveLabels.size - 1; i >= 0; --i) {
            this.recycle(this.liveLabels.get(i));
        }
    }
    
    public Array<FriendScoreFlag> getLiveLabels() {
        return this.liveLabels;
    }
    
    public void recycle(final FriendScoreFlag label) {
        // Removal compares by identity, and the label is hidden and freed only if it was live.
        if (this.liveLabels.removeValue(label, true)) {
            label.setVisible(false);
            this.labelPool.free(label);
        }
    }
    
    public boolean hasLiveLabels() {
        return this.liveLabels.size > 0;
    }
    
    /**
     * With a null buffer the old scores and playerIndex are kept and only currentIndex rewinds to
     * the last entry. An empty list gives -1, so showNextScore then does nothing.
     */
    public void setScores(final LeaderboardScoreBuffer lsb , final String currentUserID) {
        if(lsb!=null){
            this.playerIndex = -1;
            int count = lsb.getCount();
            scores.clear();
            for (int i = 0; i < count; i ++) {
                LeaderboardScore score = lsb.get(i);
                scores.add(score);
                // Only the first entry held by the current user is kept.
                if(playerIndex < 0 && score.getScoreHolder().getPlayerId().equals(currentUserID)){
                    playerIndex = i;
                }
            }
        }
        currentIndex = scores.size - 1;
    }
    
    /**
     * Shows at most one label per call, for the entry at currentIndex, and moves down only when
     * that entry is passed.
     */
    public void showNextScore(){
        if(scores == null){
            return;
        }
        if(currentIndex < 0){
            return;
        }
        
        final LeaderboardScore score = scores.get(currentIndex);
        long value = score.getRawScore();
        // Shown only while the run's score plus multiplier * 25 exceeds the entry. E.g. 1000 at x4
        // gives a threshold of 1100: 1099 is shown, 1100 is not and is checked again on the next
        // call.
        if(GameStatistics.getInstance().getScore() + (GameStatistics.getInstance().getQuestSet().getMultiplier()*25) > value){
            String name = score.getScoreHolderDisplayName();
            float last = RGame.CAMERA_WIDTH;
            // place the new label behind the first one still reaching past the screen edge
            for (int i = liveLabels.size - 1; i >= 0; --i) {
                // Example: camera width 800, newest label at x 700 with width 150, so right is 870
                // > 800 and the new label starts at 870. If no label reaches past 800, it starts
                // at the edge.
                float right = liveLabels.get(i).getX() + liveLabels.get(i).getWidth() + 20;
                if(right > RGame.CAMERA_WIDTH){
                    last = right;
                    break;
                }
            }
            // The label is flagged as current when the entry is the player's own.
            showLabel(last, Hero.groundY, name, value, currentIndex == playerIndex);
            currentIndex --;
            GameStatistics.getInstance().onFriendPassed();
        }
    }
    
    public void stopAll(){
        for (int i = liveLabels.size - 1; i >= 0; --i) {
            liveLabels.get(i).setVelocityX(0);
        }
    }
}
