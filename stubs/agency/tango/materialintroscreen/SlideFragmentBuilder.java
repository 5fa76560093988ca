// Stand-in for material-intro-screen's SlideFragmentBuilder: the fields of a plain slide.
package agency.tango.materialintroscreen;

public class SlideFragmentBuilder {
    public int backgroundColor;
    public int buttonsColor;
    public int image;
    public String title;
    public String description;
}
