package app.editor;

public final class FalseProvider extends i.p.b.j_2 implements i.p.a.a<Boolean> {
    public static final FalseProvider INSTANCE = new FalseProvider();

    public FalseProvider() {
        super(0);
    }

    @Override
    public Boolean a() {
        return false;
    }

}
