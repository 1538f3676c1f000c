// Stand-in for MapLibre Android's Expression (stubs/maplibre): an operator tree with a small per-feature evaluator.
package org.maplibre.android.style.expressions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.maplibre.geojson.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Expression {
    protected final String operator;
    protected final Expression[] arguments;

    public Expression(String operator, Expression... arguments) {
        this.operator = operator;
        this.arguments = arguments != null ? arguments : new Expression[0];
    }

    public String getOperator() { return operator; }

    public Expression[] getArguments() { return arguments.clone(); }

    // ---- factories used by the SDK ----

    public static Expression literal(Number number) { return new ExpressionLiteral(number); }

    public static Expression literal(String string) { return new ExpressionLiteral(string); }

    public static Expression literal(boolean bool) { return new ExpressionLiteral(bool); }

    public static Expression color(int color) {
        return rgba((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, ((color >>> 24) & 0xFF) / 255f);
    }

    public static Expression rgba(Number red, Number green, Number blue, Number alpha) {
        return new Expression("rgba", literal(red), literal(green), literal(blue), literal(alpha));
    }

    public static Expression get(String key) { return new Expression("get", literal(key)); }

    public static Expression has(String key) { return new Expression("has", literal(key)); }

    public static Expression not(Expression input) { return new Expression("!", input); }

    public static Expression heatmapDensity() { return new Expression("heatmap-density"); }

    public static Expression lineProgress() { return new Expression("line-progress"); }

    public static Interpolator linear() { return new Interpolator("linear"); }

    public static Expression interpolate(Interpolator interpolation, Expression input, Stop... stops) {
        List<Expression> args = new ArrayList<>();
        args.add(interpolation);
        args.add(input);
        addStops(args, stops);
        return new Expression("interpolate", args.toArray(new Expression[0]));
    }

    public static Expression step(Expression input, Expression defaultOutput, Stop... stops) {
        List<Expression> args = new ArrayList<>();
        args.add(input);
        args.add(defaultOutput);
        addStops(args, stops);
        return new Expression("step", args.toArray(new Expression[0]));
    }

    public static Stop stop(Object stop, Object value) { return new Stop(stop, value); }

    /** Parses a JSON expression or legacy filter, e.g. ["has","point_count"] (used for style documents). */
    public static Expression raw(String json) { return fromJson(JsonParser.parseString(json)); }

    private static void addStops(List<Expression> args, Stop[] stops) {
        if (stops == null) return;
        for (Stop s : stops) {
            args.add(wrap(s.value));
            args.add(wrap(s.output));
        }
    }

    private static Expression wrap(Object o) {
        return o instanceof Expression ? (Expression) o : new ExpressionLiteral(o);
    }

    private static Expression fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return new ExpressionLiteral(null);
        if (e.isJsonPrimitive()) return new ExpressionLiteral(primitive(e.getAsJsonPrimitive()));
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            if (a.size() > 0 && a.get(0).isJsonPrimitive() && a.get(0).getAsJsonPrimitive().isString()) {
                String op = a.get(0).getAsString();
                if ("literal".equals(op) && a.size() > 1) return new ExpressionLiteral(toJava(a.get(1)));
                Expression[] args = new Expression[a.size() - 1];
                for (int i = 1; i < a.size(); i++) args[i - 1] = fromJson(a.get(i));
                return new Expression(op, args);
            }
            return new ExpressionLiteral(toJava(a));
        }
        return new ExpressionLiteral(e.toString());
    }

    private static Object primitive(JsonPrimitive p) {
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsNumber().doubleValue();
        return p.getAsString();
    }

    private static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return primitive(e.getAsJsonPrimitive());
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) list.add(toJava(x));
            return list;
        }
        return e.toString();
    }

    // ---- evaluation (enough for filters and data-driven radii) ----

    /** Evaluates this expression for one feature; unsupported operators give null. */
    public Object evaluate(Feature feature) {
        // MapLibre's Expression has no Java evaluator because the native renderer evaluates it;
        // this switch covers only a subset of operators, and any other operator gives null.
        switch (operator) {
            case "get": return property(feature, str(arg(0, feature)));
            case "has": return feature != null && str(arg(0, feature)) != null && feature.hasProperty(str(arg(0, feature)));
            case "!has": return !(feature != null && feature.hasProperty(str(arg(0, feature))));
            case "!": return !truthy(arg(0, feature));
            case "all":
                for (Expression a : arguments) if (!truthy(a.evaluate(feature))) return false;
                return true;
            case "any":
                for (Expression a : arguments) if (truthy(a.evaluate(feature))) return true;
                return false;
            case "none":
                for (Expression a : arguments) if (truthy(a.evaluate(feature))) return false;
                return true;
            case "==": case "!=": case "<": case "<=": case ">": case ">=": return compare(feature);
            case "in": case "!in": {
                Object v = legacyKey(0, feature);
                boolean found = false;
                for (int i = 1; i < arguments.length; i++) if (same(v, arguments[i].evaluate(feature))) found = true;
                return operator.equals("in") == found;
            }
            case "geometry-type": return geometryType(feature);
            case "to-number": { Object v = arg(0, feature); return v instanceof Number ? v : parseNumber(v); }
            case "to-string": { Object v = arg(0, feature); return v == null ? "" : v.toString(); }
            case "coalesce":
                for (Expression a : arguments) { Object v = a.evaluate(feature); if (v != null) return v; }
                return null;
            case "step": {
                Double in = num(arg(0, feature));
                Object out = arg(1, feature);
                if (in == null) return out;
                for (int i = 2; i + 1 < arguments.length; i += 2) {
                    Double s = num(arg(i, feature));
                    if (s != null && in >= s) out = arg(i + 1, feature); else break;
                }
                return out;
            }
            // Argument 0, the interpolator, is never read, so every interpolation here is linear,
            // unlike in the renderer. For example, stops 0→2 and 10→12 with input 5 give 2 +
            // 10·5/10 = 7, and inputs outside the stops give the nearest stop's output.
            case "interpolate": {
                Double in = num(arg(1, feature));
                if (in == null || arguments.length < 4) return null;
                Object prevOut = arg(3, feature);
                Double prevStop = num(arg(2, feature));
                if (prevStop == null || in <= prevStop) return prevOut;
                for (int i = 4; i + 1 < arguments.length; i += 2) {
                    Double s = num(arg(i, feature));
                    Object o = arg(i + 1, feature);
                    if (s != null && in <= s) {
                        Double a = num(prevOut), b = num(o);
                        if (a == null || b == null || s.equals(prevStop)) return o;
                        return a + (b - a) * (in - prevStop) / (s - prevStop);
                    }
                    prevStop = s;
                    prevOut = o;
                }
                return prevOut;
            }
            case "match": {
                Object in = arg(0, feature);
                for (int i = 1; i + 1 < arguments.length; i += 2) {
                    Object label = arg(i, feature);
                    if (label instanceof List) {
                        for (Object l : (List<?>) label) if (same(in, l)) return arg(i + 1, feature);
                    } else if (same(in, label)) return arg(i + 1, feature);
                }
                return arguments.length % 2 == 0 ? arg(arguments.length - 1, feature) : null;
            }
            case "case":
                for (int i = 0; i + 1 < arguments.length; i += 2) if (truthy(arg(i, feature))) return arg(i + 1, feature);
                return arguments.length % 2 == 1 ? arg(arguments.length - 1, feature) : null;
            case "rgba": {
                Object[] v = new Object[4];
                for (int i = 0; i < 4; i++) v[i] = arg(i, feature);
                return "rgba(" + v[0] + ", " + v[1] + ", " + v[2] + ", " + v[3] + ")";
            }
            default: return null;
        }
    }

    private Object arg(int i, Feature f) { return i < arguments.length ? arguments[i].evaluate(f) : null; }

    /** Legacy filters name the property directly: ["==", "class", "x"]; "$type" is the geometry type. */
    private Object legacyKey(int i, Feature f) {
        Expression a = i < arguments.length ? arguments[i] : null;
        if (a instanceof ExpressionLiteral && ((ExpressionLiteral) a).literal instanceof String) {
            String key = (String) ((ExpressionLiteral) a).literal;
            return "$type".equals(key) ? geometryType(f) : property(f, key);
        }
        return a == null ? null : a.evaluate(f);
    }

    private Object compare(Feature f) {
        Object l = legacyKey(0, f), r = arg(1, f);
        if (operator.equals("==")) return same(l, r);
        if (operator.equals("!=")) return !same(l, r);
        int c;
        Double a = num(l), b = num(r);
        if (a != null && b != null) c = Double.compare(a, b);
        else if (l instanceof String && r instanceof String) c = ((String) l).compareTo((String) r);
        else return false;
        switch (operator) {
            case "<": return c < 0;
            case "<=": return c <= 0;
            case ">": return c > 0;
            default: return c >= 0;
        }
    }

    private static Object property(Feature f, String key) {
        if (f == null || key == null || f.properties() == null || !f.hasProperty(key)) return null;
        JsonElement e = f.getProperty(key);
        return toJava(e);
    }

    private static String geometryType(Feature f) {
        if (f == null || f.geometry() == null) return null;
        String t = f.geometry().type();
        return t.startsWith("Multi") ? t.substring(5) : t;
    }

    private static boolean same(Object a, Object b) {
        Double x = a instanceof Number ? ((Number) a).doubleValue() : null;
        Double y = b instanceof Number ? ((Number) b).doubleValue() : null;
        if (x != null && y != null) return x.doubleValue() == y.doubleValue();
        return a == null ? b == null : a.equals(b);
    }

    private static boolean truthy(Object o) { return Boolean.TRUE.equals(o); }

    private static String str(Object o) { return o == null ? null : o.toString(); }

    private static Double num(Object o) { return o instanceof Number ? ((Number) o).doubleValue() : null; }

    private static Double parseNumber(Object o) {
        try { return o == null ? null : Double.parseDouble(o.toString()); } catch (NumberFormatException e) { return null; }
    }

    // ---- output ----

    public Object[] toArray() {
        Object[] out = new Object[arguments.length + 1];
        out[0] = operator;
        for (int i = 0; i < arguments.length; i++) out[i + 1] = arguments[i].toValue();
        return out;
    }

    protected Object toValue() { return toArray(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[\"").append(operator).append('"');
        for (Expression a : arguments) sb.append(", ").append(a);
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) { return o instanceof Expression && toString().equals(o.toString()); }

    @Override
    public int hashCode() { return toString().hashCode(); }

    /** A constant: number, string, boolean or list. */
    public static class ExpressionLiteral extends Expression {
        protected final Object literal;

        public ExpressionLiteral(Object literal) {
            super("literal");
            this.literal = literal;
        }

        public Object getLiteral() { return literal; }

        @Override
        public Object evaluate(Feature feature) { return literal; }

        @Override
        protected Object toValue() { return literal; }

        @Override
        public String toString() {
            if (literal instanceof String) return '"' + (String) literal + '"';
            if (literal instanceof Float || literal instanceof Double) {
                double d = ((Number) literal).doubleValue();
                if (d == Math.rint(d) && !Double.isInfinite(d)) return String.format(Locale.US, "%.1f", d);
            }
            return String.valueOf(literal);
        }
    }

    /** An interpolation type, e.g. ["linear"]. */
    public static class Interpolator extends Expression {
        public Interpolator(String operator, Expression... arguments) { super(operator, arguments); }
    }

    /** One stop (input value and output) of a step or interpolate expression. */
    public static class Stop {
        private final Object value;
        private final Object output;

        public Stop(Object value, Object output) { this.value = value; this.output = output; }
    }
}
