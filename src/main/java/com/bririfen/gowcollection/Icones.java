package com.bririfen.gowcollection;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * Pictogramas vetoriais desenhados à mão, num quadrado de coordenadas de -1
 * a 1, com eixo Y para baixo (igual à tela). {@link #de} devolve o
 * {@link Path} já escalado e deslocado.
 */
final class Icones {
    /**
     * These ids are the switch cases in de. Any other id yields an empty path.
     */
    static final int LAMINA = 0, PESADO = 1, MAO = 2, PULO = 3, ESCUDO = 4, CHAVE = 5, RAIO = 6,
            RUNA = 7, PAUSA = 8, EVOLUCAO = 9;

    /**
     * Traçado do ícone, escalado por {@code escala} e deslocado para (dx, dy).
     */
    static Path de(int icone, float dx, float dy, float escala) {
        Path p = new Path();
        switch (icone) {
            case LAMINA:
                lamina(p, 0f, 0f, 1f, 45f);
                break;
            case PESADO:
                lamina(p, 0f, 0f, 0.95f, 45f);
                lamina(p, 0f, 0f, 0.95f, -45f);
                break;
            case MAO:
                mao(p);
                break;
            case PULO:
                seta(p, -0.12f);
                seta(p, 0.32f);
                p.moveTo(-0.62f, 0.78f);
                p.lineTo(0.62f, 0.78f);      // a plataforma
                break;
            case ESCUDO:
                p.moveTo(0f, -0.88f);
                p.cubicTo(0.35f, -0.70f, 0.62f, -0.68f, 0.78f, -0.68f);
                p.cubicTo(0.80f, 0.05f, 0.58f, 0.55f, 0f, 0.92f);
                p.cubicTo(-0.58f, 0.55f, -0.80f, 0.05f, -0.78f, -0.68f);
                p.cubicTo(-0.62f, -0.68f, -0.35f, -0.70f, 0f, -0.88f);
                p.close();
                // EVEN_ODD makes the bar inside the shield a cut-out instead of filling over it.
                p.setFillType(Path.FillType.EVEN_ODD);
                p.addRect(-0.08f, -0.62f, 0.08f, 0.62f, Path.Direction.CW);
                break;
            case CHAVE:
                // The smaller circle runs the other way, so it is the hole of the ring. Where the
                // other shapes overlap, the overlap stays filled.
                p.addCircle(-0.42f, -0.42f, 0.36f, Path.Direction.CW);
                p.addCircle(-0.42f, -0.42f, 0.13f, Path.Direction.CCW);
                p.moveTo(-0.18f, -0.20f);
                p.lineTo(0.82f, 0.80f);
                p.lineTo(0.62f, 1.00f);
                p.lineTo(-0.38f, 0f);
                p.close();
                p.addRect(0.30f, 0.38f, 0.44f, 0.66f, Path.Direction.CW);
                p.addRect(0.52f, 0.60f, 0.66f, 0.82f, Path.Direction.CW);
                break;
            case RAIO:
                p.moveTo(0.18f, -0.95f);
                p.lineTo(-0.52f, 0.12f);
                p.lineTo(-0.02f, 0.12f);
                p.lineTo(-0.22f, 0.95f);
                p.lineTo(0.55f, -0.18f);
                p.lineTo(0.05f, -0.18f);
                p.close();
                break;
            case RUNA:
                p.moveTo(0f, -0.82f);
                p.lineTo(0.60f, 0f);
                p.lineTo(0f, 0.82f);
                p.lineTo(-0.60f, 0f);
                p.close();
                p.moveTo(0f, -0.42f);
                p.lineTo(0f, 0.42f);         // traço vertical no losango
                break;
            case PAUSA:
                p.addRoundRect(-0.52f, -0.62f, -0.16f, 0.62f, 0.08f, 0.08f, Path.Direction.CW);
                p.addRoundRect(0.16f, -0.62f, 0.52f, 0.62f, 0.08f, 0.08f, Path.Direction.CW);
                break;
            case EVOLUCAO:
                p.addCircle(0f, 0f, 0.78f, Path.Direction.CW);
                p.moveTo(0f, 0.42f);
                p.lineTo(0f, -0.40f);
                p.moveTo(-0.32f, -0.10f);
                p.lineTo(0f, -0.42f);
                p.lineTo(0.32f, -0.10f);
                break;
        }
        // Scale is applied before translation, so the icon spans dx±escala, dy±escala. Example:
        // escala 24 and dx 100 give x from 76 to 124.
        Matrix m = new Matrix();
        m.setScale(escala, escala);
        m.postTranslate(dx, dy);
        p.transform(m);
        return p;
    }

    /** Se o ícone é desenhado como traço em vez de preenchimento. */
    static boolean traco(int icone) {
        // These icons contain open lines, which only show when the path is stroked.
        return icone == PULO || icone == RUNA || icone == EVOLUCAO;
    }

    /** Uma lâmina apontando para cima, com guarda, cabo e pomo, escalada,
     *  girada e deslocada.
     *  @param inclinacaoGrau  rotação em graus */
    private static void lamina(Path p, float cx, float cy, float alturaComp, float inclinacaoGrau) {
        Path lamina = new Path();
        lamina.moveTo(0f, -1.00f);                 // ponta
        lamina.cubicTo(0.40f, -0.55f, 0.32f, 0.05f, 0.17f, 0.38f);
        lamina.lineTo(-0.17f, 0.38f);
        lamina.cubicTo(-0.06f, 0.02f, -0.10f, -0.55f, 0f, -1.00f);
        lamina.close();
        lamina.addRoundRect(-0.30f, 0.38f, 0.30f, 0.48f, 0.04f, 0.04f, Path.Direction.CW);
        lamina.addRect(-0.09f, 0.48f, 0.09f, 0.82f, Path.Direction.CW);
        lamina.addCircle(0f, 0.88f, 0.08f, Path.Direction.CW);

        Matrix m = new Matrix();
        m.setScale(alturaComp, alturaComp);
        // Scale, then rotate about the origin, then translate. Rotating after translating would
        // swing the blade around the box origin instead of around (cx, cy).
        m.postRotate(inclinacaoGrau);
        m.postTranslate(cx, cy);
        lamina.transform(m);
        p.addPath(lamina);
    }

    /** Mão aberta: palma arredondada, quatro dedos e o polegar inclinado. */
    private static void mao(Path p) {
        float rx = 0.28f;               // raio dos cantos da palma
        float dw = 0.17f;               // largura de cada dedo
        p.addRoundRect(-0.48f, -0.05f, 0.42f, 0.78f, rx, rx, Path.Direction.CW);

        // Every finger runs down to y 0.20, overlapping the palm that starts at -0.05, so they
        // join into one shape under the default fill.
        float[] dedoX = {-0.40f, -0.17f, 0.06f, 0.28f};
        float[] dedoY = {-0.48f, -0.78f, -0.84f, -0.62f};  // topo de cada dedo
        for (int k = 0; k < dedoX.length; k++)
            p.addRoundRect(dedoX[k], dedoY[k], dedoX[k] + dw, 0.20f, dw * 0.5f, dw * 0.5f, Path.Direction.CW);

        // Polegar: girado e levado para a esquerda da palma.
        Path pol = new Path();
        pol.addRoundRect(-0.20f, -0.10f, -0.03f, 0.42f, 0.085f, 0.085f, Path.Direction.CW);
        Matrix pm = new Matrix();
        // Rotated about (-0.12, 0.36) first, then shifted by (-0.42, 0.02).
        pm.setRotate(-48f, -0.12f, 0.36f);
        pm.postTranslate(-0.42f, 0.02f);
        pol.transform(pm);
        p.addPath(pol);
    }

    /**
     * Uma seta em V para cima, com a ponta em {@code corpoBase - 0.25}.
     */
    private static void seta(Path p, float corpoBase) {
        // Example: corpoBase -0.12 puts the tip at -0.37 and the arm ends at 0.18.
        p.moveTo(-0.55f, corpoBase + 0.30f);
        p.lineTo(0f, corpoBase - 0.25f);
        p.lineTo(0.55f, corpoBase + 0.30f);
    }

    private Icones() {}
}
