package beldenix.hwr;

/**
 * Pairs a phrase id with its text.
 */
public class Phrase
{
    public int      id;
    public String   value;

    public Phrase(int id, String value)
    {
        this.id = id;
        this.value = value;
    }
}
