package hud;

/**
 * The HUD's buttons: the three skills and the knife.
 */
public interface PlayerListener
{
    public void useSkill1();

    public void useSkill3();

    public void useSkill4();

    public void attack();
}
